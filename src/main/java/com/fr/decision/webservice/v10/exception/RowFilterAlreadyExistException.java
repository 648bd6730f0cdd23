/*
 * Exception subtype of IntelligenceRuntimeException with a single no-argument constructor that
 * sets a fixed message, and an errorCode override returning a fixed code.
 */
package com.fr.decision.webservice.v10.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class RowFilterAlreadyExistException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -4509738636910538062L;

    @Override
    public String errorCode() {
        return "21300037";
    }

    public RowFilterAlreadyExistException(){
        super("package row filter already exist!");
    }
}
