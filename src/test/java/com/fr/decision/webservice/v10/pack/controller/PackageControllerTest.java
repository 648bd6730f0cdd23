/*
 * Calls the package controllers directly, not over HTTP, after making row filters over HTTP as
 * alice. BiControllerFactory gives a CommonPackageController for a common user and a
 * SuperPackageController for an admin, as the casts show. The tests check which row filters each
 * kind returns, how authority is applied to a tree built from group 1@@@g1, and how records gain a
 * level prefix when stored and lose it when read.
 */
package com.fr.decision.webservice.v10.pack.controller;

import com.fr.decision.TestHost;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.pack.type.BusinessGroupType;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.controller.data.BiPackageFilter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.fr.decision.webservice.v10.pack.PackTests.data;
import static com.fr.decision.webservice.v10.pack.PackTests.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The package controllers' API that the BI engine side calls, reached through BiControllerFactory.
 */
class PackageControllerTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Adds a filter with the text f and one 201 detail of the given value (1 accepts, 2 refuses),
     * and returns the new filter's id.
     */
    private static String addFilter(String table, int roleType, String roleId, int value) throws Exception {
        return data("POST", "alice", "/package/filter", "{'tableId':'" + table + "','roleType':" + roleType + ",'roleId':'" + roleId
                + "','filter':'f','privilegeDetailBeanList':[{'privilegeType':201,'privilegeValue':" + value + "}]}").path("id").asText();
    }

    @Test
    void aCommonUserGetsTheAcceptedFiltersOfHisRolesAndAnAdminNone() throws Exception {
        // Only the first filter is both accepted and u3's own: r1's filter is refused, and the
        // third belongs to u2.
        String own = addFilter("3@@@t1", 1, "u3", 1);
        addFilter("3@@@t2", 3, "r1", 2);
        addFilter("3@@@t2", 1, "u2", 1);
        CommonPackageController common = (CommonPackageController) BiControllerFactory.getInstance().getPackageController("u3");
        List<BiPackageFilter> filters = common.getPackageFilters("u3");
        assertEquals(1, filters.size());
        assertEquals(own, filters.get(0).getFilter().getId());
        // The admin controller returns no filters at all.
        assertTrue(((SuperPackageController) BiControllerFactory.getInstance().getPackageController("u1")).getPackageFilters("u1").isEmpty());
    }

    @Test
    void treeAuthorityIsTheUsersForACommonUserAndAllForAnAdmin() throws Exception {
        grant(RoleType.USER, "u2", "3@@@t1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // Applies u2's use authority to the tree under group g1, so only the granted t1 ends up
        // ACCEPT.
        AuthorityTreeNode tree = CommonPackageController.KEY.getAuthorityByTreeNode("u2", UseAuthorityType.TYPE,
                BusinessGroupType.KEY.buildAuthorityTree("1@@@g1"));
        assertEquals(AuthorityValue.ACCEPT, tree.getAllNodeMapWithCache().get("3@@@t1").getValue());
        assertTrue(tree.getAllNodeMapWithCache().get("3@@@t2").getValue() != AuthorityValue.ACCEPT);
        // The admin's tree accepts every node, so t2 is ACCEPT without any grant.
        tree = SuperPackageController.KEY.getAuthorityByTreeNode("u1", UseAuthorityType.TYPE, BusinessGroupType.KEY.buildAuthorityTree("1@@@g1"));
        assertEquals(AuthorityValue.ACCEPT, tree.getAllNodeMapWithCache().get("3@@@t2").getValue());
    }

    @Test
    void recordsGoInWithTheLevelPrefixAndComeOutRaw() throws Exception {
        // The record is built with the raw table id t2.
        AuthorityRecord record = new AuthorityRecord().id("a").roleType(RoleType.USER).roleId("u2").authorityEntityId("t2")
                .authorityType(UseAuthorityType.TYPE).authority(AuthorityValue.ACCEPT);
        // Level 3 prefixes the record's own entity id in place, as the next line checks.
        SuperPackageController.KEY.addOrUpdateAuthorityRecord(record, 3);
        assertEquals("3@@@t2", record.getAuthorityEntityId());
        List<AuthorityRecord> records = SuperPackageController.KEY.findAuthorityRecord(3);
        assertEquals(1, records.size());
        // Reading by level strips the prefix again, and level 2 holds no records.
        assertEquals("t2", records.get(0).getAuthorityEntityId());
        assertTrue(SuperPackageController.KEY.findAuthorityRecord(2).isEmpty());

        String filterId = addFilter("3@@@t1", 1, "u2", 1);
        // The only filter record is the one for the filter just added, and its entity id is the
        // filter's id.
        assertEquals(filterId, SuperPackageController.KEY.findFilterAuthorityRecord().get(0).getAuthorityEntityId());
    }
}
