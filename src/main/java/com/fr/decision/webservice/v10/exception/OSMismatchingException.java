/*
 * Exception subtype of IntelligenceRuntimeException whose only constructor sets a fixed message,
 * and whose errorCode override returns a fixed code string.
 */
package com.fr.decision.webservice.v10.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class OSMismatchingException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -1652767263364871941L;

    @Override
    public String errorCode() {
        return "21300033";
    }

    public OSMismatchingException(){
        super("OS mismatching!");
    }
}
