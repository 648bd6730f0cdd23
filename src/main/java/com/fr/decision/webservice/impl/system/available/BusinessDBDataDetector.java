/*
 * An availability check that never fails: it returns a default AvailableCheckResult, the same
 * result the sibling detectors give when their license check passes.
 */
package com.fr.decision.webservice.impl.system.available;

import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.interceptor.system.SystemAvailableDetector;

public class BusinessDBDataDetector implements SystemAvailableDetector {

    @Override
    public AvailableCheckResult availableCheck() {
        return new AvailableCheckResult();
    }
}
