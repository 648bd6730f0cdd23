/*
 * Exception subtype of IntelligenceRuntimeException with a single no-argument constructor that
 * sets a fixed message, and an errorCode override returning a fixed code.
 */
package com.fr.decision.webservice.v10.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class SpiderCannotStartedException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = 8093236654339437957L;

    @Override
    public String errorCode() {
        return "21300032";
    }

    public SpiderCannotStartedException(){
        super("spider can not started!");
    }
}
