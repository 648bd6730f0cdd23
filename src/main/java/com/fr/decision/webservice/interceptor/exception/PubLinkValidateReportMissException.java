/*
 * Runtime exception raised when a report has no public link; the no-argument form uses the message
 * "miss public link", and errorCode returns a fixed code.
 */
package com.fr.decision.webservice.interceptor.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class PubLinkValidateReportMissException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -3061029052078785429L;

    public PubLinkValidateReportMissException() {
        super("miss public link");
    }

    public PubLinkValidateReportMissException(String message) {
        super(message);
    }

    /**
     * 错误码
     */
    @Override
    public String errorCode() {
        return "61310057";
    }

}
