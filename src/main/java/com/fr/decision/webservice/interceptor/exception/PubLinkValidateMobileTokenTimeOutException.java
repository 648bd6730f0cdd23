/*
 * Runtime exception signalling an expired token on a mobile public link request, carrying a fixed
 * message and a fixed error code.
 */
package com.fr.decision.webservice.interceptor.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * token已失效
 */
public class PubLinkValidateMobileTokenTimeOutException extends IntelligenceRuntimeException {
    public PubLinkValidateMobileTokenTimeOutException() {
        super("Token Time Out !");
    }

    @Override
    public String errorCode() {
        return "61310059";
    }
}
