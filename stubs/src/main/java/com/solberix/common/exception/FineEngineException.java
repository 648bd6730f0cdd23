package com.solberix.common.exception;

/**
 * Stand-in for the BI engine's checked exception.
 */
public class FineEngineException extends Exception {

    public FineEngineException(String message) {
        super(message);
    }
}
