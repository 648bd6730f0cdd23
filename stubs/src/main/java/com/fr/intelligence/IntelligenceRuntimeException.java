package com.fr.intelligence;

/**
 * Stand-in for the platform's base of exceptions answered to the browser with an error code.
 */
public abstract class IntelligenceRuntimeException extends RuntimeException {

    public IntelligenceRuntimeException() {
    }

    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    public abstract String errorCode();
}
