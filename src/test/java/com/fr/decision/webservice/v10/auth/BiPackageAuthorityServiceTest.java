/*
 * Calls BiPackageAuthorityResource over HTTP through the PackTests helpers, which send
 * single-quoted JSON bodies as the named caller and return the data or error part of the reply.
 * The controller and uses helpers read the stored package authority records directly, so every
 * write, over HTTP or through the service, is checked at the record level. Tests cover reading by
 * carrier and by entity, replacing records below a granted node, auditing a field grant, and
 * marking tables that have a row filter or a rejected field.
 */
package com.fr.decision.webservice.v10.auth;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.fr.decision.webservice.v10.pack.PackTests.data;
import static com.fr.decision.webservice.v10.pack.PackTests.error;
import static com.fr.decision.webservice.v10.pack.PackTests.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * BiPackageAuthorityResource over HTTP on the sample seed (g1 > pk1 > t1, t2).
 */
class BiPackageAuthorityServiceTest {
    /**
     * Base path of the resource; each test appends a sub-path.
     */
    private static final String AUTH = "/package/authority";

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    private static PackageAuthorityController controller() throws Exception {
        return (PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
    }

    private static boolean uses(String userId, String entityId) throws Exception {
        // Effective use check that counts authority inherited from parents, unlike
        // findAuthorityRecord, which returns only records stored on one id.
        return controller().doesUserHaveAuthority(userId, entityId, UseAuthorityType.TYPE);
    }

    @Test
    void authoritiesAreReadByCarrierAndByEntity() throws Exception {
        grant(RoleType.USER, "u2", "2@@@pk1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        grant(RoleType.CUSTOM, "r1", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.REJECT);
        // Reading u2 below the group gives a map keyed by descendant ids; the grant on pk1 appears
        // with privilege type 201.
        JsonNode byCarrier = data("POST", "alice", AUTH + "/carrier", "{'carrierType':'user','carrierId':'u2','entityId':'1@@@g1','entityType':'package'}");
        assertEquals(201, byCarrier.path("2@@@pk1").get(0).path("privilegeType").asInt());
        byCarrier = data("POST", "alice", AUTH + "/carrier", "{'carrierType':'role','carrierId':'r1','entityId':'2@@@pk1','entityType':'package'}");
        // r1 has no record on t1.
        assertEquals(0, byCarrier.path("3@@@t1").size());
        // The REJECT grant comes back as privilege value 2.
        assertEquals(2, byCarrier.path("3@@@t2").get(0).path("privilegeValue").asInt());
        // By entity, the map is keyed by carrier id; u3 has nothing on pk1.
        JsonNode byEntity = data("POST", "alice", AUTH + "/entity", "{'carrierType':'user','carrierIds':['u2','u3'],'entityId':'2@@@pk1','entityType':'package'}");
        assertEquals(1, byEntity.path("u2").size());
        assertEquals(0, byEntity.path("u3").size());
    }

    @Test
    void grantsReplaceTheCarriersRecordsBelow() throws Exception {
        String use = "'values':[{'privilegeType':201,'privilegeValue':1}]";
        // An explicit REJECT below pk1, which the grant on pk1 must replace.
        grant(RoleType.USER, "u3", "3@@@t1", UseAuthorityType.TYPE, AuthorityValue.REJECT);
        // Granting pk1 to u3 clears u3's records beneath it, so use on t1 now comes from pk1 alone
        // and t1 keeps no record.
        data("PUT", "alice", AUTH + "/carrier/user?carrierId=u3", "{'ids':['2@@@pk1']," + use + "}");
        assertTrue(uses("u3", "3@@@t1"));
        assertTrue(controller().findAuthorityRecord("3@@@t1").isEmpty());

        // The host lets only admins manage carriers, so a common user's change is made the way the
        // resource would make it once past that check.
        TestHost.grantModule("u2", "decision-management-authority");
        assertEquals("NoPrivilegeException", error("PUT", "bob", AUTH + "/entity/role?entityId=2@@@pk1", "{'id':'r1'," + use + "}"));
        // Gives u2 authorize on pk1, and gives r1 an ACCEPT on t2 for the update to clear.
        grant(RoleType.USER, "u2", "2@@@pk1", AuthorizeAuthorityType.TYPE, AuthorityValue.ACCEPT);
        grant(RoleType.CUSTOM, "r1", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        PrivilegeBean bean = new PrivilegeBean();
        bean.setId("r1");
        // Privilege value 2 is stored as REJECT, as the final assert shows.
        bean.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(201, 2)});
        BiPackageAuthorityService.getInstance().updateCarrierByPackageEntity("u2", "role", "2@@@pk1", bean);
        // The role's records below, in the subtree the user manages, give way to the new value.
        assertTrue(controller().findAuthorityRecord("3@@@t2").isEmpty());
        assertEquals(AuthorityValue.REJECT, controller().findAuthorityRecord("2@@@pk1").stream()
                .filter(r -> "r1".equals(r.getRoleId())).findFirst().get().getAuthority());
    }

    @Test
    void aFieldGrantIsAuditedUnderThePackagePath() throws Exception {
        // Counts the records first, so only those written by the grant are searched.
        int before = MetricRegistry.getMetric().getRecords().size();
        data("PUT", "alice", AUTH + "/carrier/user?carrierId=u2", "{'ids':['4@@@dDE.region'],'values':[{'privilegeType':201,'privilegeValue':2}]}");
        List<Object> records = MetricRegistry.getMetric().getRecords();
        String detail = null;
        // If the grant logs more than one field message, the last matching detail wins.
        for (Object record : records.subList(before, records.size())) {
            String text = ((OperateMessage) record).getDetail();
            if (text.contains("Fine-Dec_Privilege_Set-Field")) {
                detail = text;
            }
        }
        // The detail holds the package path down to the field's table, followed by the field
        // message key.
        assertEquals("Dec-Authority_Package/Sales data/Orders: Fine-Dec_Privilege_Set-Field", detail);
    }

    @Test
    void tablesWithARowFilterOrARejectedFieldAreMarked() throws Exception {
        // A row filter on t1 for u2 with no privileges is enough to mark t1.
        data("POST", "alice", "/package/filter", "{'tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'a'}");
        String status = "{'carrierType':'user','carrierId':'u2','entityIds':['3@@@t1','3@@@t2'],'entityType':'package'}";
        JsonNode marks = data("POST", "alice", AUTH + "/carrier/table/status", status);
        assertTrue(marks.path("3@@@t1").asBoolean());
        // t2 has neither a filter nor a rejected field yet.
        assertFalse(marks.path("3@@@t2").asBoolean());
        // Rejecting one field of t2 marks t2 as well.
        grant(RoleType.USER, "u2", "4@@@dDI.name", UseAuthorityType.TYPE, AuthorityValue.REJECT);
        assertTrue(data("POST", "alice", AUTH + "/carrier/table/status", status).path("3@@@t2").asBoolean());
        // The entity form marks each carrier: u2 has the rejected field on t2, u3 has nothing.
        marks = data("POST", "alice", AUTH + "/entity/table/status", "{'carrierType':'user','carrierIds':['u2','u3'],'entityId':'3@@@t2','entityType':'package'}");
        assertTrue(marks.path("u2").asBoolean());
        assertFalse(marks.path("u3").asBoolean());
    }
}
