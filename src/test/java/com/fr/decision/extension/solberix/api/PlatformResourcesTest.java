/*
 * Calls the platform-facing handlers through the test host as the admin and other users, and
 * checks what they store and answer. Tests that change stored settings read the previous values
 * first and write them back in a finally block, so the shared host is left as the next test
 * expects.
 */
package com.fr.decision.extension.solberix.api;

import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.TestHost;
import com.fr.decision.extension.solberix.api.data.transfer.BiTransferDataResource;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.solberix.config.BISystemParam;
import com.solberix.config.EngineQueryConfig;
import com.solberix.provider.api.PlatformConfigSettingProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The platform-facing REST jobs: settings, spider status, the open API, resource handover and the
 * transfer package tree.
 */
class PlatformResourcesTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Builds a map from alternating keys and values; keys must be strings and the count even, or
     * the cast or the index past the end throws.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * A setting that may be empty, and is.
     */
    public static class Labels extends DefaultConfiguration {
        @Identifier(name = "Label")
        @BISystemParam(nullable = true)
        private Conf<String> label = Holders.simple(null);

        public String getLabel() {
            return label.get();
        }
    }

    @Test
    void theEnginesSystemParamsAreListedAndUpdatedThroughSetters() throws Exception {
        String param = "/v10/bi/config/visualization/param";
        // data is a list of config entries; entry 0 holds the engine's params keyed by field name.
        JsonNode engine = TestHost.get("alice", param).get("data").get(0).get("engine");
        // The hidden field is left out.
        assertEquals(2, engine.size(), engine.toString());
        JsonNode timeout = engine.get("queryTimeout");
        assertEquals(60, timeout.get("value").asInt());
        assertEquals(2, timeout.get("level").asInt());
        assertFalse(timeout.get("restart").asBoolean());
        assertEquals(600.0, timeout.get("max").asDouble());
        assertTrue(engine.get("cacheEnabled").get("restart").asBoolean());
        try {
            // The value is passed to the param's setter, so an integer param accepts 120.
            TestHost.call("PUT", "alice", param + "/engine", map("queryTimeout", 120)).ok();
            engine = TestHost.get("alice", param).get("data").get(0).get("engine");
            assertEquals(120, engine.get("queryTimeout").get("value").asInt());
            // A value of another type than the setter takes is refused, and nothing is saved.
            TestHost.Answer refused = TestHost.call("PUT", "alice", param + "/engine", map("cacheEnabled", "no"));
            // cacheEnabled takes a boolean, so the string "no" is refused with a 500 and the
            // stored value stays true.
            assertEquals(500, refused.status);
            assertTrue(refused.text.contains("IllegalArgumentException"), refused.text);
            assertTrue(EngineQueryConfig.getInstance().getCacheEnabled());
            // A config name that is not registered is accepted but changes nothing, so
            // queryTimeout stays at 120.
            TestHost.call("PUT", "alice", param + "/nothing", map("queryTimeout", 8)).ok();
            assertEquals(120, EngineQueryConfig.getInstance().getQueryTimeout().intValue());
        } finally {
            // Set back to 60 so later tests see the value read above.
            TestHost.call("PUT", "alice", param + "/engine", map("queryTimeout", 60)).ok();
        }
        // An empty value of a nullable param is listed with the getter's type.
        PlatformConfigSettingProvider.INSTANCE.getBiConfigMap().put("labels", new Labels());
        try {
            // The added config is expected as the second entry, after the engine.
            JsonNode label = TestHost.get("alice", param).get("data").get(1).get("labels").get("label");
            assertTrue(label.get("value").isNull());
            assertEquals("java.lang.String", label.get("type").asText());
        } finally {
            PlatformConfigSettingProvider.INSTANCE.getBiConfigMap().remove("labels");
        }
    }

    @Test
    void securityStyleAndNoticeSettingsAreStored() throws Exception {
        // The three settings are read first so the finally block can write them back unchanged.
        JsonNode security = TestHost.get("alice", "/v10/bi/security/datamine").get("data");
        JsonNode style = TestHost.get("alice", "/v10/bi/style").get("data");
        JsonNode notice = TestHost.get("alice", "/v10/notice/setting").get("data");
        try {
            TestHost.call("PUT", "alice", "/v10/bi/security/datamine", map("pythonValid", true, "rValid", false)).ok();
            // u2 needs the security module to read the setting at all; the grant lets it see the
            // values saved by the admin.
            TestHost.grantModule("u2", "decision-management-security");
            JsonNode changed = TestHost.get("bob", "/v10/bi/security/datamine").get("data");
            assertTrue(changed.get("pythonValid").asBoolean());
            assertFalse(changed.get("rValid").asBoolean());
            TestHost.call("PUT", "alice", "/v10/bi/style", map("selectStyle", "dark")).ok();
            assertEquals("dark", TestHost.get("bob", "/v10/bi/style").get("data").get("selectStyle").asText());
            // Flipping the current value guarantees a change whatever the seed holds, and the
            // sibling setting must come back untouched.
            boolean share = notice.get("noticeAfterShare").asBoolean();
            TestHost.call("POST", "alice", "/v10/notice/setting/preservation", map("noticeAfterShare", !share)).ok();
            JsonNode saved = TestHost.get("alice", "/v10/notice/setting").get("data");
            assertEquals(!share, saved.get("noticeAfterShare").asBoolean());
            assertEquals(notice.get("noticeAfterShareAnalysisTable"), saved.get("noticeAfterShareAnalysisTable"));
        } finally {
            TestHost.call("PUT", "alice", "/v10/bi/security/datamine", security).ok();
            TestHost.call("PUT", "alice", "/v10/bi/style", style).ok();
            TestHost.call("POST", "alice", "/v10/notice/setting/preservation", notice).ok();
        }
    }

    @Test
    void spiderStatusRefusesTheLicenceAndAClusterThatCannotStart() throws Exception {
        JsonNode status = TestHost.get("alice", "/v10/cluster/spider").get("data");
        // The host reports a Linux system with bash available but no licence.
        assertFalse(status.get("licSucceed").asBoolean());
        assertEquals("linux", status.get("curSystem").asText());
        assertTrue(status.get("bashSucceed").asBoolean());

        // Cluster mode cannot start here, so the request fails with a 500 and the stored type
        // stays false.
        TestHost.Answer refused = TestHost.call("POST", "alice", "/v10/cluster/spider",
                map("spider_cluster_mode", "true", "spider_cluster_hosts", "h1,h2"));
        assertEquals(500, refused.status);
        assertTrue(refused.text.contains("SpiderCannotStartedException"), refused.text);
        assertEquals("false", TestHost.get("alice", "/v10/cluster/spider").get("data").get("spiderType").asText());

        TestHost.call("POST", "alice", "/v10/cluster/spider", map("spider_cluster_mode", "false", "spider_cluster_hosts", "h9")).ok();
        assertEquals("h9", TestHost.get("alice", "/v10/cluster/spider").get("data").get("hosts").asText());
        TestHost.call("POST", "alice", "/v10/cluster/spider", map("spider_cluster_mode", "false", "spider_cluster_hosts", null)).ok();
    }

    @Test
    void theOpenApiSearchesSharesAndListsSharedUsers() throws Exception {
        JsonNode search = TestHost.get("alice", "/dashboard/search?page=1&count=10").get("data");
        // The seed holds two dashboards visible to the admin.
        assertEquals(2, search.get("totalCount").asInt());
        // A callback parameter wraps the answer as JSONP, cb(...).
        TestHost.Answer jsonp = TestHost.call("GET", "alice", "/dashboard/search?page=1&count=1&callback=cb", null);
        assertTrue(jsonp.text.startsWith("cb("), jsonp.text);
        JsonNode info = TestHost.get("bob", "/dashboard/user/info").get("data");
        assertEquals("bob", info.get("userInfo").get("userName").asText());
        // u2 sees only its own dashboard r2.
        assertEquals("r2", info.get("dashboards").get(0).get("id").asText());
        assertEquals(1, info.get("dashboards").size());

        // Sharing r1 with u2 and u3 and then revoking u3 leaves just u2 in the shared list.
        TestHost.get("alice", "/dashboard/share/user/result?entityId=r1&userId=u2,u3");
        assertEquals(2, TestHost.get("alice", "/dashboard/share/user?entityId=r1").get("data").size());
        TestHost.get("alice", "/dashboard/share/user/rejection/result?entityId=r1&userId=u3");
        assertEquals("[\"u2\"]", TestHost.get("alice", "/dashboard/share/user?entityId=r1").get("data").toString());
        // An unknown user id fails the whole call with UserNotExistException in the body.
        TestHost.Answer unknown = TestHost.call("GET", "alice", "/dashboard/share/user/result?entityId=r1&userId=zz", null);
        assertTrue(unknown.text.contains("UserNotExistException"), unknown.text);
    }

    @Test
    void resourcesAreHandedOverOnlyFromTheirCreator() throws Exception {
        // bob and carol share the custom role but not the department post; both hold the default
        // analysis product, which alice (an admin with data process) does not.
        assertEquals("[false,true]", TestHost.call("POST", "alice", "/v10/resource/handover/check?sender=u2&accepter=u3", null).ok().get("data").toString());
        assertEquals("[false,false]", TestHost.call("POST", "alice", "/v10/resource/handover/check?sender=u1&accepter=u3", null).ok().get("data").toString());
        assertEquals("r2", TestHost.call("POST", "alice", "/v10/resource/handover/acquire/u2", null).ok()
                .get("data").get("reports").get(0).get("id").asText());

        // Only r2 was created by u2, so r2 is handed over while r1 and table t1 are reported
        // failed, reports listed before tables.
        Map<String, Object> bean = map("sender", "u2", "accepter", "u3", "reportIds", new String[]{"r2", "r1"},
                "tableIds", Collections.singletonList("t1"));
        JsonNode result = TestHost.call("POST", "alice", "/v10/resource/handover/start", bean).ok().get("data");
        assertEquals("[\"r2\"]", result.get("handedOver").toString());
        assertEquals("[\"r1\",\"t1\"]", result.get("failed").toString());
        // After the handover u3 is the creator of r2.
        assertEquals("u3", TestHost.call("POST", "alice", "/v10/resource/handover/acquire/u3", null).ok()
                .get("data").get("reports").get(0).get("createBy").asText());
    }

    @Test
    void thePackageTreeListsGroupsPackagesAndTablesOfOneEngine() throws Exception {
        // The host refuses the tree while the licence lacks its function, so the handler is called
        // as the host calls it once past that gate.
        JsonNode tree = tree(null);
        // Nodes come as group, package, then tables; a table's text is its display name followed
        // by its raw name in brackets.
        assertEquals(4, tree.size());
        assertTrue(tree.get(0).get("group").asBoolean());
        assertEquals("g1", tree.get(1).get("pId").asText());
        assertEquals("Orders(orders)", tree.get(2).get("text").asText());
        assertEquals("pk1", tree.get(2).get("pId").asText());
        // A null engine type gives the same tree as DIRECT, the only seeded engine, and an unknown
        // type throws.
        assertEquals(tree, tree("DIRECT"));
        assertThrows(Exception.class, () -> tree("NOPE"));
    }

    private static JsonNode tree(String engineType) throws Exception {
        // Request and response are passed as null, and the handler's answer is turned into JSON so
        // its data field can be compared.
        return TestHost.JSON.valueToTree(new BiTransferDataResource().getPackagesTree(null, null, "v10", engineType)).get("data");
    }
}
