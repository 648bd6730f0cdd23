package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.user.UserService;

/**
 * Stand-in for the platform's check that a user may manage the authority of a carrier (a user,
 * department or role). Only admins may here.
 */
public class RoleCheckerType {

    /**
     * Throws NoPrivilegeException unless the user is an admin.
     */
    public static void checkAuthority(String userId, String carrierId, String carrierType) throws Exception {
        if (!UserService.getInstance().isAdmin(userId)) {
            throw new NoPrivilegeException();
        }
    }
}
