/*
 * Drives the analysis-table endpoints through TestHost as the seeded users alice (u1, whose grants
 * act as the admin's), bob (u2) and carol (u3), and checks the JSON each call returns. Before each
 * test, loadWithBobsTable resets the host and reloads the seed with an extra table that bob
 * created. After each test, share control is switched off again. Privileges are written straight
 * through AuthorityService via grant, while reads and shares go over HTTP. Each assertion
 * therefore sees the grants made earlier in the same test. Messages and metric records are counted
 * before an action so that only the increase is checked.
 */
package com.fr.decision.extension.solberix.api.analysis.table;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.authority.controller.SuperPrivilegeController;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.host.HostMain;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Analysis-table sharing over HTTP: the share-control switch, share-use, the recipients a manager
 * may pick, sharing a table and reading back to whom it is shared.
 */
public class AnalysisTableResourceTest {
    /**
     * Prefix of every endpoint path below; query strings and path segments are appended to it.
     */
    static final String BASE = "/v10/analysis/table";
    /**
     * Bob's own analysis table, in his "my analysis" package.
     */
    static final String TABLE = "bob_sales";

    /**
     * The sample seed plus a "my analysis" package with a table bob created.
     */
    public static void loadWithBobsTable() throws Exception {
        // The reset runs first so that grants, config and shares from an earlier test are gone
        // before the seed is loaded again.
        TestHost.reset();
        // The seed is parsed afresh on every call, so the additions below build on a new tree each
        // time; the casts expect an object with an engines array whose entries are objects.
        ObjectNode seed = (ObjectNode) TestHost.JSON.readTree(AnalysisTableResourceTest.class.getResourceAsStream("/seed.json"));
        // Only the first engine receives the extra group, package and table, and it must already
        // hold groups, packages and tables arrays for the casts to succeed.
        ObjectNode engine = (ObjectNode) seed.get("engines").get(0);
        ((ArrayNode) engine.get("groups")).add(TestHost.JSON.readTree("{\"id\":\"g2\",\"name\":\"Mine\",\"myAnalysis\":true}"));
        ((ArrayNode) engine.get("packages")).add(TestHost.JSON.readTree("{\"id\":\"pk2\",\"name\":\"Bob's\",\"groupId\":\"g2\"}"));
        ((ArrayNode) engine.get("tables")).add(TestHost.JSON.readTree("{\"id\":\"t3\",\"name\":\"" + TABLE
                + "\",\"transferName\":\"Bob sales\",\"packageId\":\"pk2\",\"createBy\":\"u2\",\"fields\":[]}"));
        // The edited tree goes back to text for loading: group g2 is marked myAnalysis, package
        // pk2 sits in g2, and table t3 sits in pk2 with createBy u2, which makes bob its creator.
        HostMain.load(TestHost.JSON.writeValueAsString(seed));
    }

    /**
     * What an admin sets in the platform's privilege UI: the carrier's value of one type on an
     * entity of the external privilege type.
     */
    public static void grant(String externalType, String carrierType, String carrierId, String entityId, int type, int value) throws Exception {
        // Each call carries exactly one type and value pair for one carrier, so the tests issue a
        // separate grant for each privilege they need.
        PrivilegeBean bean = new PrivilegeBean();
        bean.setId(carrierId);
        bean.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(type, value)});
        // The change is made with u1 as the operator and under the super-privilege controller key,
        // for the entity of the given external type.
        AuthorityService.getInstance().updateCarrierAuthorityByEntity("u1", SuperPrivilegeController.KEY, carrierType, entityId, bean, externalType);
    }

    public static String depRole(String department, String post) throws Exception {
        // Supplies the department-role id that grant needs as an entity id; the tests pass d2 with
        // a null post.
        return AuthorityContext.getInstance().getDepartmentController().getDepRole(department, post).getId();
    }

    public static void shareControl(boolean on) throws Exception {
        // The switch is always set as alice, and ok() is chained onto the answer before the test
        // goes on.
        TestHost.call("PUT", "alice", BASE + "/config", Collections.singletonMap("shareControl", on)).ok();
    }

    @BeforeEach
    void setUp() throws Exception {
        loadWithBobsTable();
    }

    @AfterEach
    void tearDown() throws Exception {
        // Leaves the switch off after every test, whatever the test turned on.
        shareControl(false);
    }

    private static boolean shareUse(String user) throws Exception {
        // Reads the shareUse flag from the data object of the user-state answer.
        return TestHost.get(user, BASE + "/user/state").get("data").get("shareUse").asBoolean();
    }

    private static List<String> ids(JsonNode items) {
        List<String> ids = new ArrayList<String>();
        for (JsonNode item : items) {
            ids.add(item.get("id").asText());
        }
        // Sorting makes the comparisons independent of the order the server returns; for example,
        // items u3, u1, u2 become [u1, u2, u3].
        Collections.sort(ids);
        return ids;
    }

    private static List<String> users(String user) throws Exception {
        // Posts an empty map, so no filter narrows the list of users.
        return ids(TestHost.call("POST", user, BASE + "/share/users", Collections.emptyMap()).ok().get("data").get("items"));
    }

    private static List<String> roles(String user) throws Exception {
        // Asks only for the first page of ten, which the assertions expect to hold every role.
        return ids(TestHost.get(user, BASE + "/share/roles?page=1&count=10").get("data").get("items"));
    }

    private static CarrierPrivilegeOperator carrier(String type, String id, int privilegeType, int value) {
        return new CarrierPrivilegeOperator(type, id, Collections.singletonList(new PrivilegeDetailBean(privilegeType, value)));
    }

    private static TestHost.Answer share(String user, CarrierPrivilegeOperator... carriers) throws Exception {
        // Returns the raw Answer without ok(), so tests can assert a refused share by its status
        // of 500.
        return TestHost.call("PUT", user, BASE + "/share?entityId=" + TABLE, Arrays.asList(carriers));
    }

    @Test
    void theShareControlSwitchDecidesWhoMayShare() throws Exception {
        assertFalse(TestHost.get("alice", BASE + "/config").get("data").get("shareControl").asBoolean());
        assertTrue(shareUse("bob"));
        // Turning the switch on takes away bob's default share use, while alice keeps hers.
        shareControl(true);
        assertTrue(TestHost.get("alice", BASE + "/config").get("data").get("shareControl").asBoolean());
        assertFalse(shareUse("bob"));
        assertTrue(shareUse("alice"));
        // Share-use granted to East Sales reaches bob and carol through their department.
        grant("analysisTable", "depost", "d2", "analysis-table-share-id", 211, 1);
        assertTrue(shareUse("bob"));
        assertTrue(shareUse("carol"));
        // A refusal (value 2) set on carol by name outweighs what her department grants, so carol
        // loses share use while bob keeps it.
        grant("analysisTable", "user", "u3", "analysis-table-share-id", 211, 2);
        assertFalse(shareUse("carol"));
    }

    @Test
    void underShareControlAManagerSeesOnlyTheRecipientsHeMayShareTo() throws Exception {
        // Switched off, everyone is listed; with no BI licence allowance every user counts as a
        // BI designer.
        assertEquals(Arrays.asList("u1", "u2", "u3"), users("bob"));
        assertEquals(Collections.singletonList("r1"), roles("bob"));
        shareControl(true);
        // Under control with no grants, bob may pick no user at all, not even himself.
        assertEquals(Collections.emptyList(), users("bob"));
        assertEquals(Collections.emptyList(), roles("bob"));
        assertEquals(0, TestHost.get("bob", BASE + "/share/d1/departments/posts").get("data").size());
        // Gives bob the right to share to role r1 and to the department role of d2; after this the
        // users he may pick are u2 and u3.
        grant("analysisTableShareCustomRole", "user", "u2", "r1", 212, 1);
        grant("analysisTableShareDepRole", "user", "u2", depRole("d2", null), 212, 1);
        assertEquals(Collections.singletonList("r1"), roles("bob"));
        assertEquals(Arrays.asList("u2", "u3"), users("bob"));
        // Below d1, bob is offered only d2, the department he was granted.
        assertEquals(Collections.singletonList("d2"), ids(TestHost.get("bob", BASE + "/share/d1/departments/posts").get("data")));
        // The keyword search reaches the same single department.
        assertEquals(Collections.singletonList("d2"), ids(TestHost.get("bob", BASE + "/share/departments/posts?keyword=East").get("data")));
        // The admin still sees everyone.
        assertEquals(Arrays.asList("u1", "u2", "u3"), users("alice"));
        for (JsonNode user : TestHost.call("POST", "alice", BASE + "/share/users", Collections.emptyMap()).ok().get("data").get("items")) {
            // Every listed email is masked, even in the admin's view.
            assertEquals("********", user.get("email").asText());
        }
    }

    private static Map<String, String> values(JsonNode carriers) {
        Map<String, String> values = new TreeMap<String, String>();
        for (JsonNode carrier : carriers) {
            // Carriers with an empty values array are left out, so the map holds only the carriers
            // that received a privilege, keyed by id with the raw JSON text of their values.
            if (carrier.get("values").size() > 0) {
                values.put(carrier.get("id").asText(), carrier.get("values").toString());
            }
        }
        return values;
    }

    private static JsonNode sharedUsers(String user) throws Exception {
        // The entity and the carrier type go in the body, and the keyword is sent empty.
        return TestHost.call("POST", user, BASE + "/share/open?page=1&count=10&keyword=",
                TestHost.JSON.readTree("{\"entityId\":\"" + TABLE + "\",\"carrierType\":\"user\"}")).ok().get("data").get("items");
    }

    private static JsonNode depostTree(String user) throws Exception {
        // Posts no body; the table is named only in the query.
        return TestHost.call("POST", user, BASE + "/share/open/depost/tree?entityId=" + TABLE, null).ok().get("data");
    }

    @Test
    void onlyTheCreatorMayShareAndOnlyToRecipientsHeManages() throws Exception {
        // Message and record counts taken before any share, so later checks measure only what this
        // test adds.
        int carols = MessageService.getInstance().getMessages("u3").size();
        int alices = MessageService.getInstance().getMessages("u1").size();
        int bobs = MessageService.getInstance().getMessages("u2").size();
        int records = MetricRegistry.getMetric().getRecords().size();
        // Carol is not the table's creator, so her share is refused with 500.
        assertEquals(500, share("carol", carrier("user", "u3", 213, 1)).status);
        // Bob sends four carriers: edit to carol, read to r1 and to d1, and value 2 to alice,
        // which refuses her by name.
        assertEquals(200, share("bob", carrier("user", "u3", 214, 1), carrier("role", "r1", 213, 1),
                carrier("depost", "d1", 213, 1), carrier("user", "u1", 213, 2)).status);
        String edit = "[{\"privilegeType\":214,\"privilegeValue\":1}]";
        String read = "[{\"privilegeType\":213,\"privilegeValue\":1}]";
        Map<String, String> users = new TreeMap<String, String>();
        // Alice's refusal is stored and read back like any other carrier value.
        users.put("u1", "[{\"privilegeType\":213,\"privilegeValue\":2}]");
        users.put("u3", edit);
        assertEquals(users, values(sharedUsers("bob")));
        // The department tree holds only d1 with its read value.
        assertEquals(Collections.singletonMap("d1", read), values(depostTree("bob")));
        // Reading one carrier returns its values under the carrier id as key.
        assertEquals(read, TestHost.call("POST", "bob", BASE + "/share", TestHost.JSON.readTree("{\"entityId\":\"" + TABLE
                + "\",\"carrierType\":\"role\",\"carrierId\":\"r1\",\"entityType\":\"analysisTable\"}")).ok().get("data").get("r1").toString());
        // Sales (with East Sales below it) reads: carol gets only her edit message, bob the read
        // one, alice none as she is refused by name. The all-refused carrier is not logged.
        List<MessageService.Message> toCarol = MessageService.getInstance().getMessages("u3");
        assertEquals(carols + 1, toCarol.size());
        assertEquals("Bob shared the table Bob sales of My Analysis with you to edit", toCarol.get(carols).getText());
        // The message links to the table through the prefix analysisTable_ followed by the table
        // name, not the table id.
        assertEquals("analysisTable_" + TABLE, toCarol.get(carols).getUrl());
        assertEquals(alices, MessageService.getInstance().getMessages("u1").size());
        assertEquals("Bob shared the table Bob sales of My Analysis with you to read", MessageService.getInstance().getMessages("u2").get(bobs).getText());
        // Four carriers were sent and the refused one is skipped, so exactly three records are
        // added.
        assertEquals(records + 3, MetricRegistry.getMetric().getRecords().size());

        // Under share control bob manages r1 and East Sales only.
        shareControl(true);
        // Bob gets share use together with the rights to share to r1 and to d2.
        grant("analysisTable", "user", "u2", "analysis-table-share-id", 211, 1);
        grant("analysisTableShareCustomRole", "user", "u2", "r1", 212, 1);
        grant("analysisTableShareDepRole", "user", "u2", depRole("d2", null), 212, 1);
        // The tree now shows d2 and its post p1, the post written as the department id, @@@ and
        // the post id.
        assertEquals(Arrays.asList("d2", "d2@@@p1"), ids(depostTree("bob")));
        // Only the users bob may share to are listed, so alice (u1) drops out even though she
        // holds a stored value.
        assertEquals(Arrays.asList("u2", "u3"), ids(sharedUsers("bob")));
        // Both carriers lie inside what bob manages, so the share succeeds.
        assertEquals(200, share("bob", carrier("role", "r1", 214, 1), carrier("depost", "d2@@@p1", 213, 1)).status);
        assertEquals(500, share("bob", carrier("user", "u1", 213, 1)).status);
        // One unmanaged carrier (d1) refuses the whole request, even though u3 is managed.
        assertEquals(500, share("bob", carrier("depost", "d1", 213, 1), carrier("user", "u3", 213, 1)).status);
        // The admin still sees carol's edit and alice's refusal, which shows that the refused
        // requests changed no stored user value.
        assertEquals(users, values(sharedUsers("alice")));
    }

    @Test
    void shareNoticesAreTitledWithTheSharersName() throws Exception {
        int carols = MessageService.getInstance().getMessages("u3").size();
        int alices = MessageService.getInstance().getMessages("u1").size();
        // Carol receives a read share and alice an edit share in the same request.
        assertEquals(200, share("bob", carrier("user", "u3", 213, 1), carrier("user", "u1", 214, 1)).status);
        assertEquals("Bob", MessageService.getInstance().getMessages("u3").get(carols).getTitle());
        assertEquals("Bob", MessageService.getInstance().getMessages("u1").get(alices).getTitle());
    }
}
