/*
 * Exception subtype of IntelligenceRuntimeException whose errorCode override always returns one
 * code. The no-argument constructor supplies a default message, and the String constructor passes
 * the caller's message through.
 */
package com.fr.decision.webservice.v10.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

public class ImportBIReportFailException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = 833549048937277039L;

    @Override
    public String errorCode() {
        return "21300039";
    }

    public ImportBIReportFailException() {
        super("import bi report fail!");
    }

    public ImportBIReportFailException(String message) {
        super(message);
    }
}
