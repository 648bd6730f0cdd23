/*
 * Runtime exception for a public link request that cannot be validated; the no-argument form uses
 * the message "validate time out", and errorCode returns a fixed code.
 */
package com.fr.decision.webservice.interceptor.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class PubLinkValidateLostTimesException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -762825425228690621L;

    public PubLinkValidateLostTimesException() {
        super("validate time out");
    }

    public PubLinkValidateLostTimesException(String message) {
        super(message);
    }

    /**
     * 错误码
     */
    @Override
    public String errorCode() {
        return "61310056";
    }

}
