/*
 * Tests the BI package authority endpoints under BASE over TestHost, mostly as alice, and then
 * reads the stored results back. setUp resets the host and stores two row filters on table t1 of
 * package pk1: one for user u2 and one for department d2. The tests then show four things: table
 * authority set for a carrier is copied onto that carrier's row filters and logged as metric
 * records; tables are flagged when a row filter or refused field applies; each role type's
 * processor keeps only the share roles a manager was granted; and the filter check rejects filters
 * whose role lost the table.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.fr.decision.extension.solberix.api.analysis.table.AnalysisTableResourceTest.depRole;
import static com.fr.decision.extension.solberix.api.analysis.table.AnalysisTableResourceTest.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Package authority set per carrier through the BI privilege processors, the table status flags,
 * the managed share roles and the check of stale row filters.
 */
class BiPrivilegeRoleProcessorTest {
    private static final String BASE = "/v10/bi/package/authority";
    /**
     * Table entity ids in the level-prefixed form the endpoints take, while the row filters in
     * setUp name the same table by its raw id t1.
     */
    private static final String T1 = "3@@@t1";
    private static final String T2 = "3@@@t2";

    @BeforeEach
    void setUp() throws Exception {
        // Every test adds filters and grants, so the host must start empty each time or counts
        // such as the metric records would drift.
        TestHost.reset();
        // bob's filter (u2, a user) and the east department's filter (d2) both sit on t1, the
        // table the first test grants to those two carriers.
        filter("f-bob", "u2", RoleType.USER);
        filter("f-east", "d2", RoleType.DEP);
    }

    /**
     * Stores the filter straight through the BI controller, not over HTTP, with package pk1 and
     * raw table t1 fixed for every filter made here.
     */
    private static void filter(String id, String roleId, RoleType roleType) throws Exception {
        PackageRowFilter filter = new PackageRowFilter();
        filter.setId(id);
        filter.setPackageId("pk1");
        filter.setTableId("t1");
        filter.setRoleId(roleId);
        filter.setRoleType(roleType);
        BiSystemContext.getInstance().getPackRowFilterController().add(filter);
    }

    /**
     * Returns the answer unchecked so a test can either call ok() or read the status of a refused
     * call; the body is plain double-quoted JSON.
     */
    private static TestHost.Answer set(String user, String path, String body) throws Exception {
        return TestHost.call("PUT", user, BASE + path, TestHost.JSON.readTree(body));
    }

    /**
     * Builds one privilege entry: values(201, 1) gives
     * "values":[{"privilegeType":201,"privilegeValue":1}], which callers place inside an object
     * next to "ids" or "id".
     */
    private static String values(int type, int value) {
        return "\"values\":[{\"privilegeType\":" + type + ",\"privilegeValue\":" + value + "}]";
    }

    /**
     * The authority records kept against a row filter's id, which the processors write when the
     * filter's carrier gets table authority.
     */
    private static List<AuthorityRecord> filterRecords(String filterId) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class).findAuthorityRecord(filterId);
    }

    /**
     * Returns the "data" object of the status call, keyed by entity id or carrier id depending on
     * the endpoint.
     */
    private static JsonNode status(String body) throws Exception {
        return TestHost.call("POST", "alice", BASE + "/carrier/table/status", TestHost.JSON.readTree(body)).ok().get("data");
    }

    @Test
    void settingPackageAuthorityCopiesItOntoTheCarriersRowFiltersAndLogsChanges() throws Exception {
        // The metric store is shared, so later counts are read relative to this starting size.
        int records = MetricRegistry.getMetric().getRecords().size();
        set("alice", "/carrier/user?carrierId=u2", "{\"ids\":[\"" + T1 + "\"]," + values(201, 1) + "}").ok();
        set("alice", "/entity/depost?entityId=" + T1, "{\"id\":\"d2\"," + values(201, 1) + "}").ok();
        // Granting T1 to u2 by carrier and to d2 by entity gave each filter one ACCEPT record,
        // with the department's record under its depRole form.
        List<AuthorityRecord> bobs = filterRecords("f-bob");
        assertEquals(1, bobs.size());
        assertEquals(AuthorityValue.ACCEPT, bobs.get(0).getAuthority());
        assertEquals(depRole("d2", null), filterRecords("f-east").get(0).getRoleId());
        // One logged change per call above, two calls in all.
        assertEquals(records + 2, MetricRegistry.getMetric().getRecords().size());
        // The same value again is not logged; a refusal where nothing was set neither.
        set("alice", "/carrier/user?carrierId=u2", "{\"ids\":[\"" + T1 + "\"]," + values(201, 1) + "}").ok();
        set("alice", "/carrier/role?carrierId=r1", "{\"ids\":[\"" + T2 + "\"]," + values(201, 2) + "}").ok();
        assertEquals(records + 2, MetricRegistry.getMetric().getRecords().size());
        // bob may visit authority management, but manages nobody and may not assign package authority.
        TestHost.grantModule("u2", "decision-management-authority");
        // The status is read directly because ok() would fail on this expected refusal.
        assertEquals(500, set("bob", "/carrier/user?carrierId=u3", "{\"ids\":[\"" + T1 + "\"]," + values(201, 1) + "}").status);
    }

    @Test
    void aTableIsFlaggedForARowFilterOrARefusedField() throws Exception {
        // The first field of t2, whose id is used as an entity id to refuse that field alone.
        String field = BusinessTableType.KEY.findChild("t2").get(0).getId();
        // As u2, T1 is flagged by the f-bob filter, while T2 has neither a filter nor a refused
        // field yet.
        JsonNode byCarrier = status("{\"carrierType\":\"user\",\"carrierId\":\"u2\",\"entityIds\":[\"" + T1 + "\",\"" + T2 + "\"]}");
        assertTrue(byCarrier.get(T1).asBoolean());
        assertFalse(byCarrier.get(T2).asBoolean());
        set("alice", "/carrier/user?carrierId=u2", "{\"ids\":[\"" + field + "\"]," + values(201, 2) + "}").ok();
        assertTrue(status("{\"carrierType\":\"user\",\"carrierId\":\"u2\",\"entityIds\":[\"" + T2 + "\"]}").get(T2).asBoolean());
        JsonNode byEntity = TestHost.call("POST", "alice", BASE + "/entity/table/status", TestHost.JSON.readTree(
                "{\"carrierType\":\"depost\",\"entityId\":\"" + T1 + "\",\"carrierIds\":[\"d2\",\"d1\",\"nowhere\"]}")).ok().get("data");
        // d2 is flagged by f-east and d1 has no filter on T1; an unknown carrier is left out of
        // the answer rather than given false.
        assertTrue(byEntity.get("d2").asBoolean());
        assertFalse(byEntity.get("d1").asBoolean());
        assertFalse(byEntity.has("nowhere"));
    }

    @Test
    void aManagerMayShareDashboardsOnlyToTheRolesHeWasGiven() throws Exception {
        // Before any grant, u2 manages no custom role.
        assertTrue(BiPrivilegeRoleProcessorFactory.getProcessor(RoleType.CUSTOM).findManagedShareRoles("u2", Collections.singleton("r1")).isEmpty());
        // Grants u2 privilege type 208, value 1, on custom role r1 and on department d2 with no
        // post.
        grant("shareCustomRole", "user", "u2", "r1", 208, 1);
        grant("shareDepRole", "user", "u2", depRole("d2", null), 208, 1);
        // Of r1 and r2 only the granted r1 is kept.
        assertEquals(Collections.singleton("r1"), BiPrivilegeRoleProcessorFactory.getProcessor(RoleType.CUSTOM)
                .findManagedShareRoles("u2", new HashSet<String>(Arrays.asList("r1", "r2"))));
        // With only the two grants above in place, the user processor keeps u3 and drops u1.
        assertEquals(Collections.singleton("u3"), BiPrivilegeRoleProcessorFactory.getProcessor(RoleType.USER)
                .findManagedShareRoles("u2", new HashSet<String>(Arrays.asList("u1", "u3"))));
        // The grant on d2 with no post covers d2 under post p1, while d1 was never granted and is
        // dropped.
        assertEquals(Collections.singleton(depRole("d2", "p1")), BiPrivilegeRoleProcessorFactory.getProcessor(RoleType.DEP)
                .findManagedShareRoles("u2", new HashSet<String>(Arrays.asList(depRole("d1", null), depRole("d2", "p1")))));
        // No post was granted, so the post processor keeps nothing.
        assertTrue(BiPrivilegeRoleProcessorFactory.getProcessor(RoleType.POST).findManagedShareRoles("u2", Collections.singleton("p1")).isEmpty());
    }

    @Test
    void rowFiltersWhoseRoleLostTheTableAreDisabled() throws Exception {
        // Both filters enabled directly, but only the Sales lead may use the table.
        filter("f-lead", "d1@@@p1", RoleType.DEP);
        // Each filter gets its own ACCEPT record directly, so both start enabled.
        grant("packFilter", "user", "u2", "f-bob", 201, 1);
        grant("packFilter", "depost", "d1@@@p1", "f-lead", 201, 1);
        set("alice", "/entity/depost?entityId=" + T1, "{\"id\":\"d1@@@p1\"," + values(201, 1) + "}").ok();
        // Only f-bob is stale, because u2 was never given T1; the check turns its record to REJECT
        // and leaves f-lead's ACCEPT.
        JsonNode stale = TestHost.call("POST", "alice", "/v10/bi/package/filter/check", null).ok().get("data");
        assertEquals(1, stale.size());
        assertEquals("f-bob", stale.get(0).get("id").asText());
        assertEquals(AuthorityValue.REJECT, filterRecords("f-bob").get(0).getAuthority());
        assertEquals(AuthorityValue.ACCEPT, filterRecords("f-lead").get(0).getAuthority());
        set("alice", "/carrier/user?carrierId=u2", "{\"ids\":[\"" + T1 + "\"]," + values(201, 1) + "}").ok();
        // Once u2 holds T1, the check finds nothing left to report.
        assertEquals(0, TestHost.call("POST", "alice", "/v10/bi/package/filter/check", null).ok().get("data").size());
    }
}
