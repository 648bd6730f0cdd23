package com.fr.decision.webservice.interceptor;

import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.interceptor.system.SystemAvailableDetector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's interceptor that asks the registered detectors whether the system
 * may be used before a page is served.
 */
public class SystemAvailableInterceptor {
    private static final List<SystemAvailableDetector> DETECTORS = new CopyOnWriteArrayList<SystemAvailableDetector>();

    public static void registerSystemAvailDetector(SystemAvailableDetector detector) {
        DETECTORS.add(detector);
    }

    public static void reset() {
        DETECTORS.clear();
    }

    /**
     * The first unavailable result of the detectors, else an available one.
     */
    public static AvailableCheckResult check() {
        for (SystemAvailableDetector detector : DETECTORS) {
            AvailableCheckResult result = detector.availableCheck();
            if (result != null && !result.isAvailable()) {
                return result;
            }
        }
        return new AvailableCheckResult();
    }
}
