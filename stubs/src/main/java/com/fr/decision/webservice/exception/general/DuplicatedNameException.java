package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Stand-in for the platform's error of a name already taken.
 */
public class DuplicatedNameException extends IntelligenceRuntimeException {

    public DuplicatedNameException() {
        super("duplicated name");
    }

    @Override
    public String errorCode() {
        return "21300004";
    }
}
