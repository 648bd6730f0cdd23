/*
 * Checks whether the data mining feature is available, using a freshly created data mining license
 * matcher. When the license denies access, it returns a failed result whose reason names the
 * feature and whose solution names deleting the feature's tables. Any exception is only logged,
 * which leaves the default passing result.
 */
package com.fr.decision.webservice.impl.system.available;

import com.solberix.common.impl.license.match.matcher.DataMiningLicenseMatcher;
import com.solberix.spider.common.api.license.message.BILicenseMessage;
import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.interceptor.system.SystemAvailableDetector;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

/**
 * 检验是否支持数据挖掘功能
 */
public class DataMiningFunction implements SystemAvailableDetector {

    @Override
    public AvailableCheckResult availableCheck() {
        try {
            BILicenseMessage message = new DataMiningLicenseMatcher().match();
            if (!message.hasLicenseAccess()) {
                String result = InterProviderFactory.getProvider().getLocText("Dec-Error-Cannot_Access_Page");
                String reason = InterProviderFactory.getProvider()
                        .getLocText("Dec-Error-Use_Unsupported_Function", new String[]{InterProviderFactory
                        .getProvider().getLocText("BI-Module_Data_Mining")});
                String solution = InterProviderFactory.getProvider()
                        .getLocText("Dec-Error-Unsupported_Function_Solution",
                                new String[]{InterProviderFactory
                                        .getProvider().getLocText("BI-Module_Delete_Data_Mining_Tables"),
                                        InterProviderFactory.getProvider()
                                                .getLocText("BI-Module_Data_Mining")});
                return new AvailableCheckResult(false, result, reason, solution);
            }
        } catch (Exception e) {
            // Only the message is logged, without the stack trace, and the method then reports the
            // feature as available.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

        return new AvailableCheckResult();
    }
}
