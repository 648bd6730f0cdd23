/*
 * Checks the dashboard authority controller on the seed's reports, where folder f1 holds dashboard
 * r1. One test covers how the controller adds two fixed virtual nodes to query results and walks
 * parents and children. The other shares f1 with the Sales department and expects the folder and
 * its dashboard to reach u3, with u3's own post role named as the source.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.DashboardAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.operator.DashboardAuthorityOperator;
import com.fr.decision.authority.type.ShareAuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DashboardAuthorityControllerImplTest {
    private DashboardAuthorityController controller;

    @BeforeEach
    void setUp() throws Exception {
        TestData.load();
        AuthorityContext.registerExternalAuthorityController(new DashboardAuthorityOperator());
        controller = AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class);
    }

    /**
     * Keeps the list's order, so the assertions also pin the order in which the controller returns
     * rows.
     */
    private List<String> ids(List<DashboardAuthority> authorities) {
        List<String> ids = new ArrayList<String>();
        for (DashboardAuthority authority : authorities) {
            ids.add(authority.getId());
        }
        return ids;
    }

    @Test
    void virtualNodesAreAddedUnlessTheFilterNamesOne() throws Exception {
        // A filter on r1 alone still yields both virtual ids after the real row, share first.
        assertEquals(Arrays.asList("r1", "dashboard-share-id", "dashboard-public-link-id"),
                ids(controller.find(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "r1")))));
        // When the filter names a virtual id, only that virtual node is added.
        assertEquals(Arrays.asList("r1", "dashboard-share-id"), ids(controller.find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", Arrays.asList("r1", "dashboard-share-id"))))));
        // getById answers for a virtual id even though no seed report has it.
        assertEquals("dashboard-public-link-id", controller.getById("dashboard-public-link-id").getId());
        // Parents and children follow pId in the seed, where r1 sits under f1.
        assertEquals(Collections.singleton("f1"), controller.findAllParentId("r1"));
        assertEquals(Collections.singleton("r1"), controller.findAllChildrenId("f1"));
    }

    @Test
    void aFolderSharedToADepartmentReachesItsMembersWithTheirOwnRoles() throws Exception {
        // u3 holds only the East lead post role, two levels below the department that gets the
        // grant.
        TestData.member("u3", "dr-east-lead", RoleType.DEP);
        TestData.grant(DashboardAuthorityControllerImpl.AUTH_TYPE, RoleType.DEP, "dr-sales", "f1",
                ShareAuthorityType.TYPE, AuthorityValue.ACCEPT);

        Map<ReportIndex, AcceptedAuthoritySource> shared = controller.getUserAllShareDashboards("u3");

        List<String> ids = new ArrayList<String>();
        for (ReportIndex index : shared.keySet()) {
            ids.add(index.getId());
        }
        // The expected order assumes the returned map iterates the folder before its dashboard.
        assertEquals(Arrays.asList("f1", "r1"), ids);
        for (AcceptedAuthoritySource source : shared.values()) {
            // Each source names dr-east-lead, the role u3 holds, rather than dr-sales, which holds
            // the grant.
            assertEquals(Collections.singleton("dr-east-lead"), source.getDepRoleIds());
        }
    }
}
