package com.fr.decision.webservice.v10.register;

/**
 * Stand-in for the platform's registration service. Single login is a licensed feature, so the
 * stand-in never turns it on.
 */
public class RegisterService {
    private static final RegisterService INSTANCE = new RegisterService();

    public static RegisterService getInstance() {
        return INSTANCE;
    }

    public void initSingleLogin() {
    }

    public boolean isSingleLogin() {
        return false;
    }
}
