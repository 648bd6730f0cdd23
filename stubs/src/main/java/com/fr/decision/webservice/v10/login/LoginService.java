package com.fr.decision.webservice.v10.login;

import com.fr.decision.webservice.v10.user.UserService;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's login service; sign-in is the user service's stand-in.
 */
public class LoginService {
    private static final LoginService INSTANCE = new LoginService();

    public static LoginService getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's name; fails with the user service's not-logged-in exception.
     */
    public String getUserNameFromRequest(HttpServletRequest req) throws Exception {
        return UserService.getInstance().getUserByRequest(req).getUserName();
    }
}
