package com.fr.decision.webservice.exception.user;

/**
 * Stand-in for the platform's error that a request carries no signed-in user.
 */
public class NotLoggedInException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotLoggedInException() {
        super("not logged in");
    }
}
