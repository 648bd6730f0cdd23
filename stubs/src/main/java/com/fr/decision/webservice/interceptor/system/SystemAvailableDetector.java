package com.fr.decision.webservice.interceptor.system;

/**
 * Stand-in for the platform's SPI that tells whether the system may be used.
 */
public interface SystemAvailableDetector {

    AvailableCheckResult availableCheck();
}
