/*
 * Exercises the package and row-filter external privilege types that
 * RoleTypePrivilegeProcessFactory hands out by name, against a host that setUp resets. Each test
 * starts from a row filter posted for user u2 on table 3@@@t1 with an accepted use privilege. A
 * change made through the package type can then be checked against both the package authority
 * records and the filter records. Assertions go through the external-type API first and then read
 * back the underlying controllers, so a mismatch on either side shows up.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.PackRowFilterAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static com.fr.decision.webservice.v10.pack.PackTests.data;
import static com.fr.decision.webservice.v10.pack.PackTests.filterRecords;
import static com.fr.decision.webservice.v10.pack.PackTests.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The "package" and "packFilter" external privilege types as the platform reaches them through
 * RoleTypePrivilegeProcessFactory.
 */
class PackagePrivilegeTypeTest {
    /**
     * Id returned by the filter endpoint in setUp; both tests look the filter and its authority
     * records up by it.
     */
    private String filterId;

    @BeforeEach
    void setUp() throws Exception {
        // The reset must come first so the filter is posted onto a fresh seed and records from an
        // earlier test cannot change the counts asserted below.
        TestHost.reset();
        // Privilege type 201 with value 1 gives the filter an accepted use authority, which the
        // second test reads back as ACCEPT.
        filterId = data("POST", "alice", "/package/filter", "{'tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'a',"
                + "'privilegeDetailBeanList':[{'privilegeType':201,'privilegeValue':1}]}").path("id").asText();
    }

    @Test
    void packageAuthorityIsMirroredOntoTheRowFilterAndClearedWithTheUser() throws Exception {
        AbstractExternalPrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType("package");
        // Package 2@@@pk1 has two children in the seed, the tables t1 and t2.
        assertEquals(2, type.findChildren("2@@@pk1", QueryFactory.create()).length);
        // A REJECT written through the user processor under the package type must also reach u2's
        // row filter on the same table, as the next line checks.
        RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor("user").updateExternalAuthority("u2", "3@@@t1",
                new AuthorityDetail[]{new AuthorityDetail().authorityType(UseAuthorityType.TYPE).authorityValue(AuthorityValue.REJECT)}, "package");
        assertEquals(AuthorityValue.REJECT, filterRecords(filterId).get(0).getAuthority());
        BaseAuthority[] mine = type.findByUser("u2", QueryFactory.create().addRestriction(RestrictionFactory.in("id", Collections.singleton("3@@@t1"))));
        assertEquals(AuthorityValue.REJECT, mine[0].getAuthorityDetailList().get(0).getAuthorityValue());
        // The node name is a path from the package root through the group and package names down
        // to the table's name.
        assertEquals("Dec-Authority_Package/Sales data/Orders/Orders", type.getDetailNodeName("3@@@t1"));

        // A record for another user on another table, so the clear below can be shown to remove
        // only u2's records.
        grant(RoleType.USER, "u3", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // Clearing the user removes its package records, its filter records and the filter itself,
        // each checked by one of the asserts that follow.
        type.clearByUser("u2");
        PackageAuthorityController packages = (PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
        assertTrue(packages.findAuthorityRecord("3@@@t1").isEmpty());
        assertEquals(1, packages.findAuthorityRecord("3@@@t2").size());
        assertTrue(filterRecords(filterId).isEmpty());
        assertNull(BiSystemContext.getInstance().getPackRowFilterController().getById(filterId));
    }

    @Test
    void rowFiltersAreFoundByTheirRoleAndHaveNoChildren() throws Exception {
        // The packFilter type reads the row filters themselves, keyed by filter id rather than by
        // table id.
        AbstractExternalPrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType("packFilter");
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", filterId));
        BaseAuthority[] found = type.findByUser("u2", condition);
        assertEquals(1, found.length);
        assertEquals(filterId, found[0].getId());
        assertEquals("a", ((PackRowFilterAuthority) found[0]).getFilter().getFilter());
        assertEquals(AuthorityValue.ACCEPT, found[0].getAuthorityDetailList().get(0).getAuthorityValue());
        // u3 still finds the filter, but with no authority detail, because only u2 was granted on
        // it.
        assertTrue(type.findByUser("u3", condition)[0].getAuthorityDetailList().isEmpty());
        // Row filters are leaves, so asking for the children of one gives an empty array.
        assertEquals(0, type.findChildren(filterId, QueryFactory.create()).length);
    }
}
