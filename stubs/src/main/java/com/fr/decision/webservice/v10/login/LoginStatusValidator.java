package com.fr.decision.webservice.v10.login;

/**
 * Stand-in for the platform's login requirement of a request handler.
 */
public class LoginStatusValidator {
    private final boolean needCheck;
    private final TokenResource tokenResource;

    public LoginStatusValidator(boolean needCheck, TokenResource tokenResource) {
        this.needCheck = needCheck;
        this.tokenResource = tokenResource;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public TokenResource getTokenResource() {
        return tokenResource;
    }
}
