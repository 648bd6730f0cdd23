/*
 * Exception subtype of IntelligenceRuntimeException whose only constructor sets a fixed message,
 * and whose errorCode override returns a fixed code string.
 */
package com.fr.decision.webservice.v10.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class BashCannotStartedException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -5504874248006795175L;

    @Override
    public String errorCode() {
        return "21300031";
    }

    public BashCannotStartedException(){
        super("Bash can not started!");
    }
}
