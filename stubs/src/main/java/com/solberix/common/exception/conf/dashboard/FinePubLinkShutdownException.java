package com.solberix.common.exception.conf.dashboard;

/**
 * Stand-in for the BI engine's error for a public link that cannot be opened.
 */
public class FinePubLinkShutdownException extends RuntimeException {

    public FinePubLinkShutdownException(String message) {
        super(message);
    }
}
