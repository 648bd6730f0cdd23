/*
 * Starts the host and sends it HTTP requests as signed-in users, checking what the gates in front
 * of the plug-in's handlers let through: sign-in, licence functions, system availability and
 * module authority. One test boots a second host in a separate class loader and talks to it on its
 * own port; the rest use the shared host that TestHost resets.
 */
package com.fr.decision.extension.solberix;

import com.fr.decision.TestHost;
import com.fr.host.HostMain;
import com.fr.module.Activator;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.servlet.http.HttpServletRequest;
import java.net.URL;
import java.net.URLClassLoader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The started host and the gates it applies before the plug-in's handlers.
 */
class HostStartTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    void theStartedPluginAnswersTheSeededEnginesToASignedInUserOnly() throws Exception {
        // The seed holds a single engine, of type DIRECT.
        JsonNode engines = TestHost.get("bob", "/v10/bi/engine/info").get("data");
        assertEquals(1, engines.size());
        assertEquals("DIRECT", engines.get(0).get("engineType").asText());
        // The same call with no user is answered 401.
        assertEquals(401, TestHost.call("GET", null, "/v10/bi/engine/info", null).status);
    }

    @Test
    void aFreshHostKnowsTheAuthorityTypesOfTheSeedAndOfItsFirstRequest() throws Exception {
        // A host of its own, started as the README's command starts it, in a class loader where
        // nothing has run before; its seed lets bob share dashboards (a type of the plug-in's).
        String seed = TestHost.seed().replace("\"authority\":[", "\"authority\":[{\"carrierType\":\"user\",\"carrierId\":\"u2\","
                + "\"entityType\":203,\"entityId\":\"dashboard-share-id\",\"authorityType\":209,\"value\":1},");
        // Only the host, the plug-in and the servlet API locations are on this class path, and the
        // parent is the system loader's parent, so none of the test's loaded classes or statics
        // are shared with this host.
        URL[] classPath = {location(HostMain.class), location(DecisionActivator.class), location(HttpServletRequest.class)};
        ClassLoader caller = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader loader = new URLClassLoader(classPath, ClassLoader.getSystemClassLoader().getParent())) {
            // Switched for the duration so code that looks classes up through the context loader
            // finds the new host's classes; the finally block restores it.
            Thread.currentThread().setContextClassLoader(loader);
            Class<?> host = loader.loadClass(HostMain.class.getName());
            // Reflection is needed because HostMain as loaded here is a different class from the
            // one the test sees; boot takes the activator class name and the seed JSON.
            Object activator = host.getMethod("boot", String.class, String.class).invoke(null, DecisionActivator.class.getName(), seed);
            // Port 0 lets the server bind any free port, which is read back from its first
            // connector.
            Object server = host.getMethod("serve", loader.loadClass(Activator.class.getName()), int.class).invoke(null, activator, 0);
            try {
                Object connector = ((Object[]) server.getClass().getMethod("getConnectors").invoke(server))[0];
                int port = (Integer) connector.getClass().getMethod("getLocalPort").invoke(connector);
                // The first request grants bob Authorize (a platform type) on a field.
                String fields = "/v10/bi/package/3@@@t1/all/fields";
                String field = TestHost.call(port, "GET", "alice", fields, null).ok().get("data").get(0).get("id").asText();
                TestHost.call(port, "PUT", "alice", "/v10/bi/package/authority/entity/user?entityId=" + field,
                        TestHost.JSON.readTree("{\"id\":\"u2\",\"values\":[{\"privilegeType\":2,\"privilegeValue\":1}]}")).ok();
                // path returns a missing node instead of throwing, so if u2 sees no field the
                // equality fails rather than a null pointer being raised.
                assertEquals(field, TestHost.call(port, "GET", "bob", fields, null).ok().get("data").path(0).path("id").asText());
                // With share control on, the share authority from the seed shows in u2's state as
                // shareUse.
                TestHost.call(port, "PUT", "alice", "/v10/dashboard/config", TestHost.JSON.readTree("{\"shareControl\":true}")).ok();
                assertTrue(TestHost.call(port, "GET", "bob", "/v10/dashboard/user/state", null).ok().get("data").get("shareUse").asBoolean());
            } finally {
                // The server stops before the context loader is restored, and try-with-resources
                // closes the loader after both.
                server.getClass().getMethod("stop").invoke(server);
                Thread.currentThread().setContextClassLoader(caller);
            }
        }
    }

    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    @Test
    void aFunctionTheLicenceLacksIsRefusedBeforeItsHandlerRuns() throws Exception {
        // An unknown engine type would fail in the handler; the licence refuses first.
        TestHost.Answer refused = TestHost.call("GET", "alice", "/v10/data/transference/packages/tree?engineType=NOPE", null);
        // The handler would fail on engine type NOPE, so a 403 with this message shows the licence
        // gate ran first.
        assertEquals(403, refused.status);
        assertEquals("The licence does not support AIOperation", TestHost.JSON.readTree(refused.text).get("errorMsg").asText());
    }

    @Test
    void pagesAnswerTheCannotAccessPageWhileADetectorFindsTheSystemUnavailable() throws Exception {
        for (String path : new String[]{"/dashboard", "/dashboard/management"}) {
            TestHost.Answer page = TestHost.call("GET", "alice", path, null);
            // Each page is replaced by the cannot-open page carrying the detector's message of one
            // active engine node against zero licensed.
            assertTrue(page.text.contains("<h1>This page cannot be opened</h1>")
                    && page.text.contains("<p>The engine has 1 active nodes; the licence allows 0</p>")
                    && page.text.contains("<p>Reduce the engine nodes or extend the licence</p>"), page.text);
            assertFalse(page.text.contains("singleType"), page.text);
        }
    }

    @Test
    void aModuleServesAnAdminAndWhomTheSeedGrantsIt() throws Exception {
        String search = "/dashboard/search?page=1&count=9";
        TestHost.get("alice", search);
        TestHost.get("alice", "/v10/bi/security/datamine");
        // The sample seed lets bob visit the dashboard module, and no other.
        TestHost.get("bob", search);
        // u2 reaches the dashboard search but not the data mining security setting, and carol
        // reaches neither before the seed is reloaded.
        assertEquals("NoPrivilegeException", TestHost.JSON.readTree(TestHost.call("GET", "bob", "/v10/bi/security/datamine", null).text)
                .get("errorCode").asText());
        assertEquals("NoPrivilegeException", TestHost.JSON.readTree(TestHost.call("GET", "carol", search, null).text)
                .get("errorCode").asText());
        // Reloading the seed with an extra module grant to post d2 is what lets the following
        // request from carol pass.
        HostMain.load(TestHost.seed().replace("\"authority\":[", "\"authority\":[{\"carrierType\":\"depost\",\"carrierId\":\"d2\","
                + "\"entityType\":0,\"entityId\":\"decision-management-bi-dashboard\",\"authorityType\":1,\"value\":1},"));
        TestHost.get("carol", search);
    }
}
