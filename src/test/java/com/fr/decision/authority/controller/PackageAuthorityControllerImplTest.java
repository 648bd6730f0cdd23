/*
 * Checks the business-package authority controller on the seed's group g1, package p1 and tables
 * t1 and t2. setUp registers the package operator, works out the unique type id of each table's
 * single field, and places u3 in the East lead post. One test follows use authority down the
 * package tree and through the department chain. One checks that records stay under the
 * controller's own entity type, and one checks what a restricted clear removes.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessGroupType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.operator.PackageAuthorityOperator;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PackageAuthorityControllerImplTest {
    /**
     * The entity type the controller works under; records of other types are expected to be left
     * out.
     */
    private static final int AUTH = PackageAuthorityControllerImpl.AUTH_TYPE;
    private PackageAuthorityController controller;
    private String t1Field;
    private String t2Field;

    @BeforeEach
    void setUp() throws Exception {
        TestData.load();
        AuthorityContext.registerExternalAuthorityController(new PackageAuthorityOperator());
        controller = AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
        // Field ids are not in the seed, so each is read from the first child of its table and
        // turned into the form that authority records use.
        t1Field = BusinessFieldType.KEY.createUniqueTypeId(BusinessTableType.KEY.findChild("t1").get(0).getBusinessFieldId());
        t2Field = BusinessFieldType.KEY.createUniqueTypeId(BusinessTableType.KEY.findChild("t2").get(0).getBusinessFieldId());
        TestData.member("u3", "dr-east-lead", RoleType.DEP);
    }

    @Test
    void packageUseGrantedToADepartmentReachesItsSubDepartmentsPosts() throws Exception {
        // Authority entity ids put a numeric prefix and @@@ before the seed id, so 2@@@p1 names
        // package p1 and 3@@@t1 names table t1.
        TestData.grant(AUTH, RoleType.DEP, "dr-sales", "2@@@p1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // Walks the tree built from group g1 and collects what u3 may use: the granted package and
        // everything under it, but not the group itself.
        Set<String> ids = controller.calculateIdByAuthorityTreeNode("u3", UseAuthorityType.TYPE,
                BusinessGroupType.KEY.buildAuthorityTree("1@@@g1"));
        assertEquals(new HashSet<String>(Arrays.asList("2@@@p1", "3@@@t1", t1Field, "3@@@t2", t2Field)), ids);

        // The nearer department's refusal wins over its parent's grant; the user's own grant wins over both.
        TestData.grant(AUTH, RoleType.DEP, "dr-east", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.REJECT);
        // dr-east's refusal on t2 reaches the field below it, while t1's field keeps the Sales
        // grant.
        assertFalse(controller.doesUserHaveAuthority("u3", t2Field, UseAuthorityType.TYPE));
        assertTrue(controller.doesUserHaveAuthority("u3", t1Field, UseAuthorityType.TYPE));
        TestData.grant(AUTH, RoleType.USER, "u3", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        assertTrue(controller.doesUserHaveAuthority("u3", t2Field, UseAuthorityType.TYPE));
        // u4 holds no role and no record, so it gets no use authority.
        assertFalse(controller.doesUserHaveAuthority("u4", t2Field, UseAuthorityType.TYPE));
    }

    @Test
    void recordsStayInTheControllersScope() throws Exception {
        AuthorityRecord record = new AuthorityRecord().roleType(RoleType.USER).roleId("u3").authorityEntityType(999)
                .authorityEntityId("3@@@t1").authorityType(UseAuthorityType.TYPE).authority(AuthorityValue.REJECT);
        // The record was built with entity type 999, but the controller stores it under its own
        // type and writes that type back into the record object.
        controller.addOrUpdateAuthorityRecord(record);
        assertEquals(AUTH, record.getAuthorityEntityType());
        // A field-level REJECT for u3 with no entity type set at all.
        controller.addOrUpdateAuthorityRecord(new AuthorityRecord().roleType(RoleType.USER).roleId("u3")
                .authorityEntityId(t1Field).authorityType(UseAuthorityType.TYPE).authority(AuthorityValue.REJECT));
        // A record of another entity type written straight through the DAO, which the checks below
        // expect the controller to ignore.
        TestData.grant(205, RoleType.USER, "u3", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);

        // Exactly one record is expected under this argument, and none once both of t1's records
        // are removed below.
        assertEquals(1, controller.findAuthorityRecord(3).size());
        // Only t1's field carries u3's REJECT; the only t2 record is table-level and of another
        // entity type.
        assertTrue(controller.existFieldRejectAuthority("u3", RoleType.USER, Collections.singleton(t1Field)));
        assertFalse(controller.existFieldRejectAuthority("u3", RoleType.USER, Collections.singleton(t2Field)));

        // Removing t1's field records ends the field refusal.
        controller.deleteFieldAuthorityRecordByTableId("t1");
        assertFalse(controller.existFieldRejectAuthority("u3", RoleType.USER, Collections.singleton(t1Field)));
        controller.deleteAuthorityRecord("3@@@t1");
        assertTrue(controller.findAuthorityRecord(3).isEmpty());
    }

    @Test
    void clearingTouchesOnlyTheManagedSubtreeOfTheRole() throws Exception {
        // admin, who performs the clear below, is given authorize authority on the whole group.
        TestData.grant(AUTH, RoleType.USER, "admin", "1@@@g1", AuthorizeAuthorityType.TYPE, AuthorityValue.ACCEPT);
        TestData.grant(AUTH, RoleType.DEP, "dr-sales", "1@@@g1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        TestData.grant(AUTH, RoleType.DEP, "dr-sales", "2@@@p1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        TestData.grant(AUTH, RoleType.DEP, "dr-sales", t1Field, UseAuthorityType.TYPE, AuthorityValue.REJECT);
        TestData.grant(AUTH, RoleType.DEP, "dr-east", "2@@@p1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);

        // Clears, acting as admin, the use records of DEP roles matching roleId dr-sales under
        // 2@@@p1.
        controller.clearAuthorityWithRoleRestriction(RestrictionFactory.eq("roleId", "dr-sales"), "admin", RoleType.DEP,
                "2@@@p1", Collections.singleton(UseAuthorityType.TYPE));

        // The group lies above 2@@@p1, so both of its records, admin's and dr-sales's, survive.
        assertEquals(2, controller.findAuthorityRecord("1@@@g1").size());
        // The field lies under the package, so dr-sales's refusal on it is cleared.
        assertTrue(controller.findAuthorityRecord(t1Field).isEmpty());
        // dr-east's record on the package survives because the restriction names only dr-sales.
        assertEquals("dr-east", controller.findAuthorityRecord("2@@@p1").get(0).getRoleId());
    }
}
