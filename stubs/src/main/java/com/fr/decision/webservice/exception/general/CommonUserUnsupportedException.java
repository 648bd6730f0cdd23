package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Stand-in for the platform's error of an action only admins may take.
 */
public class CommonUserUnsupportedException extends IntelligenceRuntimeException {

    public CommonUserUnsupportedException() {
        super("common user unsupported");
    }

    @Override
    public String errorCode() {
        return "21300005";
    }
}
