package com.fr.decision.api.registry;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's registry of module visit detectors, by signal.
 */
public class VisitDetectorRegistry {
    private static final Map<String, AbstractVisitDetector> DETECTORS = new ConcurrentHashMap<String, AbstractVisitDetector>();

    public static void register(AbstractVisitDetector detector) {
        DETECTORS.put(detector.signal(), detector);
    }

    public static AbstractVisitDetector get(String signal) {
        return DETECTORS.get(signal);
    }
}
