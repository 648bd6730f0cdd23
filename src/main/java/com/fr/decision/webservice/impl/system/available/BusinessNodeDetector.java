/*
 * Checks the engine node license for availability by asking the node license matcher for a
 * verdict. On refusal it returns a failed result with localized title, reason and solution texts.
 * Any exception is logged by its message only, and the check then falls through to the default
 * passing result.
 */
package com.fr.decision.webservice.impl.system.available;

import com.solberix.provider.api.license.SpiderEngineNodeLicenseMatcherProvider;
import com.solberix.spider.common.api.license.message.BILicenseMessage;
import com.solberix.spider.common.api.license.message.IncorrectSpiderEngineNodeBILicenseMessage;
import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.interceptor.system.SystemAvailableDetector;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

public class BusinessNodeDetector implements SystemAvailableDetector {

    @Override
    public AvailableCheckResult availableCheck() {

        try {
            BILicenseMessage message = SpiderEngineNodeLicenseMatcherProvider.INSTANCE.getMatcher().match();
            if (!message.hasLicenseAccess()) {
                // A refused message is assumed to carry node counts; if it is another type the
                // cast throws, the catch below logs it, and the check passes.
                IncorrectSpiderEngineNodeBILicenseMessage nodeMsg = (IncorrectSpiderEngineNodeBILicenseMessage) message;
                String result = InterProviderFactory.getProvider().getLocText("Dec-Error-Cannot_Access_Page");
                // Fills the reason with the active node count first and the allowed count second,
                // for example 5 and then 3.
                String reason = InterProviderFactory.getProvider()
                        .getLocText("BI-Error_Unsupported_Node_Number",
                                new String[]{String.valueOf(nodeMsg.getActiveNode()), String
                                        .valueOf(nodeMsg.getAllowedNode())});
                String solution = InterProviderFactory.getProvider()
                        .getLocText("BI-Error_Change_Nodes_Or_Buy_More");
                return new AvailableCheckResult(false, result, reason, solution);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

        return new AvailableCheckResult();
    }
}
