package com.fr.decision.webservice.interceptor.detector;

/**
 * Stand-in for the platform's base of a module visit detector, named by the module's signal.
 */
public abstract class AbstractVisitDetector {

    public abstract String signal();

    public abstract String getVisitDetectorLocaleKey();
}
