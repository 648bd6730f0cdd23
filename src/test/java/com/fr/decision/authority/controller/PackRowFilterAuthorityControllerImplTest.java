/*
 * Checks which row filters count as related to a user. It restarts the host with its sample data
 * and stores filters on t1 for a user, a custom role, two department roles and another user. It
 * then compares the filter ids the controller returns for two users.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PackRowFilterAuthorityControllerImplTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Stores a row filter on t1 for the role; its id is the role id.
     */
    static void filter(RoleType roleType, String roleId) throws Exception {
        PackageRowFilter filter = new PackageRowFilter();
        // The filter id equals the role id, so the expected sets below read as role ids.
        filter.setId(roleId);
        filter.setTableId("t1");
        filter.setFilter("region=East");
        filter.setRoleType(roleType);
        filter.setRoleId(roleId);
        BiSystemContext.getInstance().getPackRowFilterController().add(filter);
    }

    @Test
    void aUsersFiltersAreThoseOfHimselfHisRolesAndHisDepartmentsUpwards() throws Exception {
        // carol (u3) sits in East Sales (d2, under Sales d1) without a post and in the custom role r1.
        filter(RoleType.USER, "u3");
        filter(RoleType.CUSTOM, "r1");
        filter(RoleType.DEP, "d1");
        // A department-and-post role id; the first assertion expects u3, which holds no post, not
        // to get it.
        filter(RoleType.DEP, "d2@@@p1");
        filter(RoleType.USER, "u2");
        PackRowFilterAuthorityController controller = (PackRowFilterAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(PackRowFilterAuthorityController.class);
        assertEquals(new HashSet<String>(Arrays.asList("u3", "r1", "d1")), controller.getUserRelatePackRowFilterIds("u3"));
        // u2 gets the post role, r1 and d1 but not u3's own filter, so one user's filter does not
        // reach another.
        assertEquals(new HashSet<String>(Arrays.asList("u2", "r1", "d1", "d2@@@p1")), controller.getUserRelatePackRowFilterIds("u2"));
    }
}
