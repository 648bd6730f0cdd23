/*
 * Runtime exception for a failed mobile login to a public link, with a fixed message and fixed
 * error code.
 */
package com.fr.decision.webservice.interceptor.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 无法登录
 */
public class PubLinkValidateMobileLoginException extends IntelligenceRuntimeException {
    public PubLinkValidateMobileLoginException() {
        super("Mobile Login Failed !");
    }

    @Override
    public String errorCode() {
        return "61310058";
    }
}
