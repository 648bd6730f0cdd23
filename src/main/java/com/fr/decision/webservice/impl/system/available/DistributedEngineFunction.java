/*
 * Checks whether the distributed engine is available, using a new engine license matcher to decide
 * access. On refusal the method returns a failed result built from the same generic
 * unsupported-function texts used for other features, filled with the distributed engine's
 * localized names. Exceptions from matching or localization are logged by message, and the default
 * passing result is returned.
 */
package com.fr.decision.webservice.impl.system.available;

import com.solberix.common.impl.license.match.matcher.SpiderEngineLicenseMatcher;
import com.solberix.spider.common.api.license.message.BILicenseMessage;
import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.interceptor.system.SystemAvailableDetector;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

/**
 * 分布式引擎
 */
public class DistributedEngineFunction implements SystemAvailableDetector {

    @Override
    public AvailableCheckResult availableCheck() {
        try {
            BILicenseMessage message = new SpiderEngineLicenseMatcher().match();

            if (!message.hasLicenseAccess()) {
                String result = InterProviderFactory.getProvider().getLocText("Dec-Error-Cannot_Access_Page");
                String reason = InterProviderFactory.getProvider()
                        .getLocText("Dec-Error-Use_Unsupported_Function",
                                new String[]{InterProviderFactory.getProvider()
                                        .getLocText("BI-Module_Distributed_Engine")});
                String solution = InterProviderFactory.getProvider()
                        .getLocText("Dec-Error-Unsupported_Function_Solution",
                                new String[]{InterProviderFactory
                                        .getProvider().getLocText("BI-Module_Delete_Distributed_Tables"),
                                        InterProviderFactory.getProvider()
                                                .getLocText("BI-Module_Distributed_Engine")});
                return new AvailableCheckResult(false, result, reason, solution);
            }
        } catch (Exception e) {
            // A failure here never blocks access; the method continues to the default result.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

        return new AvailableCheckResult();
    }
}
