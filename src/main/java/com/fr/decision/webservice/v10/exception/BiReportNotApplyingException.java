/*
 * Exception subtype of IntelligenceRuntimeException with a single no-argument constructor that
 * sets a fixed message, and an errorCode override returning a fixed code.
 */
package com.fr.decision.webservice.v10.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class BiReportNotApplyingException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -4962259347186920657L;

    @Override
    public String errorCode() {
        return "21300036";
    }

    public BiReportNotApplyingException(){
        super("Bi report not applying!");
    }
}
