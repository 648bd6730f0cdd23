package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Stand-in for the platform's error of a user lacking the authority for a request.
 */
public class NoPrivilegeException extends IntelligenceRuntimeException {

    public NoPrivilegeException() {
        super("no privilege");
    }

    @Override
    public String errorCode() {
        return "21300003";
    }
}
