/*
 * Checks that BiControllerFactory picks controllers by caller: the admin u1 gets the super package
 * and pack-privilege controllers, u2 gets the common ones, and an id that matches no user also
 * gets the common ones instead of an error. assertSame is used because each controller is one
 * shared KEY instance, so equality alone would not show which instance came back.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.TestHost;
import com.fr.decision.webservice.v10.auth.controller.CommonPackPrivilegeController;
import com.fr.decision.webservice.v10.auth.controller.SuperPackPrivilegeController;
import com.fr.decision.webservice.v10.pack.controller.CommonPackageController;
import com.fr.decision.webservice.v10.pack.controller.SuperPackageController;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

class BiControllerFactoryTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    void anAdminGetsTheSuperControllersAndAnyoneElseTheCommonOnes() {
        BiControllerFactory factory = BiControllerFactory.getInstance();
        assertSame(SuperPackageController.KEY, factory.getPackageController("u1"));
        assertSame(SuperPackPrivilegeController.KEY, factory.getPackPrivilegeController("u1"));
        assertSame(CommonPackageController.KEY, factory.getPackageController("u2"));
        assertSame(CommonPackPrivilegeController.KEY, factory.getPackPrivilegeController("u2"));
        assertSame(CommonPackageController.KEY, factory.getPackageController("nobody"));
    }
}
