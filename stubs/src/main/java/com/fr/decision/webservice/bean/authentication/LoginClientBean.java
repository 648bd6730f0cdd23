package com.fr.decision.webservice.bean.authentication;

/**
 * Stand-in for the platform's bean of the signed-in client of a request.
 */
public class LoginClientBean {
    private final String userId;
    private final String userName;

    public LoginClientBean(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
