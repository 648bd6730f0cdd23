package com.fr.decision.webservice.exception.user;

/**
 * Stand-in for the platform's error that a user does not exist.
 */
public class UserNotExistException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserNotExistException() {
        super("user not exist");
    }
}
