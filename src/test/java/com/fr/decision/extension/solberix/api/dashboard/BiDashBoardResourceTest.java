/*
 * Exercises the dashboard and BI-template endpoints through TestHost as alice (u1, the admin), bob
 * (u2) and carol (u3), with share control switched off before every test. Privileges are written
 * directly with TestData.grant, always for a user carrier. Their effect is then read back through
 * HTTP answers, the message inbox and metric records. Counts of messages and records are taken
 * before an action so that assertions check only the increase. The page handlers are called
 * directly with proxy requests that answer only the X-User header.
 */
package com.fr.decision.extension.solberix.api.dashboard;

import com.fr.decision.AdaptUtils;
import com.fr.decision.TestHost;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.BITemplateAuthorityControllerImpl;
import com.fr.decision.authority.controller.DashboardAuthorityControllerImpl;
import com.fr.decision.authority.controller.ShareRoleAuthorityControllerImpl;
import com.fr.decision.authority.type.BITempAuthAuthorityType;
import com.fr.decision.authority.type.PublicLinkUseAuthorityType;
import com.fr.decision.authority.type.ShareRoleAuthorityType;
import com.fr.decision.authority.type.ShareUseAuthorityType;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.host.HostMain;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiDashBoardResourceTest {
    /**
     * Share body that gives carol (u3) privilege 204 with value 1 on whatever entity share()
     * targets; its values array is later read back unchanged.
     */
    private static final String SHARE = "[{\"carrierType\":\"user\",\"carrierId\":\"u3\",\"values\":[{\"privilegeType\":204,\"privilegeValue\":1}]}]";

    @BeforeEach
    void setUp() throws Exception {
        // After the reset, share control is set explicitly off, so every test starts from the same
        // switch state.
        TestHost.reset();
        control(false);
    }

    static void control(boolean on) throws Exception {
        // Always set by alice, with ok() chained onto the answer.
        TestHost.call("PUT", "alice", "/v10/dashboard/config", Collections.singletonMap("shareControl", on)).ok();
    }

    static JsonNode data(String user, String method, String path, Object body) throws Exception {
        // Unwraps the data member after ok(), so only successful answers are meant to pass through
        // here.
        return TestHost.call(method, user, path, body).ok().get("data");
    }

    static List<String> ids(JsonNode list) {
        List<String> ids = new ArrayList<String>();
        for (JsonNode node : list) {
            // Search results wrap each dashboard in reportIndex, so the id is taken from there;
            // other nodes carry id directly. Order is kept because some assertions check the
            // order.
            ids.add(node.has("reportIndex") ? node.get("reportIndex").get("id").asText() : node.get("id").asText());
        }
        return ids;
    }

    private static void grant(int entityType, String roleId, String entityId, com.fr.decision.authority.base.constant.type.authority.AuthorityType type, AuthorityValue value) throws Exception {
        // The carrier is always RoleType.USER, so roleId here is a user id such as u2.
        TestData.grant(entityType, RoleType.USER, roleId, entityId, type, value);
    }

    @Test
    void shareControlGatesShareUseButNotAdmins() throws Exception {
        assertEquals(false, data("alice", "GET", "/v10/dashboard/config", null).get("shareControl").asBoolean());
        // By default bob has share use but not public-link use.
        assertEquals("{\"shareUse\":true,\"publicLinkUse\":false}", data("bob", "GET", "/v10/dashboard/user/state", null).toString());
        control(true);
        assertEquals(true, data("bob", "GET", "/v10/dashboard/config", null).get("shareControl").asBoolean());
        // Turning control on removes bob's share use, while alice as admin gains both flags.
        assertEquals("{\"shareUse\":false,\"publicLinkUse\":false}", data("bob", "GET", "/v10/dashboard/user/state", null).toString());
        assertEquals("{\"shareUse\":true,\"publicLinkUse\":true}", data("alice", "GET", "/v10/dashboard/user/state", null).toString());
        // Bob is given share use and public-link use explicitly, which restores both for him.
        grant(DashboardAuthorityControllerImpl.AUTH_TYPE, "u2", "dashboard-share-id", ShareUseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        grant(DashboardAuthorityControllerImpl.AUTH_TYPE, "u2", "dashboard-public-link-id", PublicLinkUseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        assertEquals("{\"shareUse\":true,\"publicLinkUse\":true}", data("bob", "GET", "/v10/dashboard/user/state", null).toString());
        // Carol has no grant, so both flags stay false for her.
        assertEquals("{\"shareUse\":false,\"publicLinkUse\":false}", data("carol", "GET", "/v10/dashboard/user/state", null).toString());
    }

    @Test
    void dashboardsByIdTreesAndState() throws Exception {
        // Selecting folder f1 and dashboard r2 returns r1 and r2, so the folder is replaced by the
        // dashboard it holds.
        assertEquals(Arrays.asList("r1", "r2"), ids(data("bob", "POST", "/v10/dashboard/select", Arrays.asList("f1", "r2"))));
        JsonNode tree = data("alice", "GET", "/v10/dashboard/tree", null);
        // Alice's tree starts with only the currentReport group.
        assertEquals(Collections.singletonList("currentReport"), fieldNames(tree));
        assertEquals(Arrays.asList("f1", "r1"), ids(tree.get("currentReport")));
        // fullNames gives the path from the folder down to the dashboard.
        assertEquals("[\"Sales boards\",\"Orders overview\"]", tree.get("currentReport").get(1).get("fullNames").toString());
        // A dashboard of a managed creator shows once it is no longer NORMAL.
        AdaptUtils.getBIProvider().mountDir("r2", "e1");
        // Mounting r2 moves it to HANGOUT, while an unknown id is reported as NORMAL.
        assertEquals("HANGOUT", data("bob", "GET", "/v10/dashboard/r2/state", null).asText());
        assertEquals("NORMAL", data("bob", "GET", "/v10/dashboard/nothing/state", null).asText());
        // Now that r2 is no longer NORMAL, alice's tree gains a group keyed by its creator's
        // display name, while bob's own tree stays unchanged.
        assertEquals(Collections.singletonList("r2"), ids(data("alice", "GET", "/v10/dashboard/tree", null).get("Bob")));
        assertEquals(Collections.singletonList("currentReport"), fieldNames(data("bob", "GET", "/v10/dashboard/tree", null)));
        // The template tree groups every creator's dashboards by display name, and carol sees
        // alice's and bob's.
        JsonNode all = data("carol", "GET", "/v10/dashboard/template/tree", null);
        assertEquals(Arrays.asList("Alice", "Bob"), fieldNames(all));
        assertEquals(Collections.singletonList("r1"), ids(all.get("Alice")));
    }

    private static List<String> fieldNames(JsonNode node) {
        List<String> names = new ArrayList<String>();
        // Field names are kept in the node's own order, because the assertions compare lists.
        node.fieldNames().forEachRemaining(names::add);
        return names;
    }

    @Test
    void searchPagesAndSortsByHangoutGroup() throws Exception {
        ObjectNode seed = (ObjectNode) TestHost.JSON.readTree(TestHost.class.getResourceAsStream("/seed.json"));
        // Each row gives an id, a state, an applyTime and a lastUpdateTime.
        String[][] boards = {{"a1", "APPLYING", "20", "1"}, {"a2", "APPLYING", "10", "2"}, {"h1", "HANGOUT", "0", "30"},
                {"h2", "HANGOUT", "0", "10"}, {"n1", "NORMAL", "0", "5"}};
        for (String[] b : boards) {
            // All five added boards are created by u1 with pId u1, so alice may see them all.
            seed.withArray("reports").addObject().put("id", b[0]).put("name", b[0]).put("pId", "u1").put("createBy", "u1")
                    .put("hangout", b[1]).put("applyTime", Long.parseLong(b[2])).put("lastUpdateTime", Long.parseLong(b[3]));
        }
        HostMain.load(seed.toString());
        // The five added boards plus the two seeded ones give a totalCount of 7. The expected
        // order runs a2, a1, h2, h1, n1, so page 2 of size 2 holds the third and fourth items, h2
        // and h1.
        JsonNode page = search("alice", "{\"page\":2,\"count\":2}");
        assertEquals(Arrays.asList("h2", "h1"), ids(page.get("reportIndexList")));
        assertEquals(7, page.get("totalCount").asInt());
        // Only a1 and a2 are APPLYING, so applyingCount is 2.
        assertEquals(2, page.get("applyingCount").asInt());
        assertEquals(Arrays.asList("a2", "a1", "h2", "h1", "n1"), ids(search("alice", "{\"page\":1,\"count\":5}").get("reportIndexList")));
        // Page 0 is the first page; the last page holds what is left.
        assertEquals(Arrays.asList("a2", "a1"), ids(search("alice", "{\"page\":0,\"count\":2}").get("reportIndexList")));
        // Seven items in pages of two leave one item for page 4.
        assertEquals(1, search("alice", "{\"page\":4,\"count\":2}").get("reportIndexList").size());
        JsonNode first = search("alice", "{\"page\":1,\"count\":1}").get("reportIndexList").get(0);
        // Each result carries the creator's userInfo; here that is alice.
        assertEquals("alice", first.get("userInfo").get("userName").asText());
        // Filters: states, creators, the creator's department, and an inclusive end day.
        assertEquals(2, search("alice", "{\"page\":1,\"count\":9,\"hangout\":[\"HANGOUT\"]}").get("totalCount").asInt());
        assertEquals(Collections.singletonList("r2"), ids(search("alice", "{\"page\":1,\"count\":9,\"users\":[\"u2\"]}").get("reportIndexList")));
        assertEquals(Collections.singletonList("r2"), ids(search("alice", "{\"page\":1,\"count\":9,\"departments\":[\"d2\"]}").get("reportIndexList")));
        assertEquals(new HashSet<String>(Arrays.asList("r1", "r2")),
                new HashSet<String>(ids(search("alice", "{\"page\":1,\"count\":9,\"end\":\"1970-01-01\"}").get("reportIndexList"))));
        // A plain user pages only through the creators he manages: himself.
        assertEquals(Collections.singletonList("r2"), ids(search("bob", "{\"page\":1,\"count\":9}").get("reportIndexList")));
    }

    private static JsonNode search(String user, String condition) throws Exception {
        return data(user, "POST", "/v10/dashboard/search", TestHost.JSON.readTree(condition));
    }

    @Test
    void shareChecksOfBiDashBoardService() throws Exception {
        control(true);
        // Record and message counts before sharing, so later checks look only at what this test
        // adds.
        int log = MetricRegistry.getMetric().getRecords().size();
        int messages = MessageService.getInstance().getMessages("u3").size();
        // The creator needs share-use authority, then the right to share to each carrier.
        assertEquals("NoPrivilegeException", share("bob", "r2").get("errorCode").asText());
        grant(DashboardAuthorityControllerImpl.AUTH_TYPE, "u2", "dashboard-share-id", ShareUseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        assertEquals("NoPrivilegeException", share("bob", "r2").get("errorCode").asText());
        // The right to share to carol is granted on the user id u3 as the entity.
        grant(ShareRoleAuthorityControllerImpl.AUTH_TYPE, "u2", "u3", ShareRoleAuthorityType.TYPE, AuthorityValue.ACCEPT);
        assertEquals("success", share("bob", "r2").get("data").asText());
        // Only the creator may share, even an admin may not.
        assertEquals("NoPrivilegeException", share("alice", "r2").get("errorCode").asText());
        // Carol's share view groups the dashboard under its creator's display name.
        assertEquals(Collections.singletonList("r2"), ids(data("carol", "GET", "/v10/dashboard/share", null).get("Bob")));
        List<MessageService.Message> sent = MessageService.getInstance().getMessages("u3");
        assertEquals(messages + 1, sent.size());
        // The newest message links to the dashboard id and is titled with the sharer's name.
        assertEquals("r2", sent.get(sent.size() - 1).getUrl());
        assertEquals("Bob", sent.get(sent.size() - 1).getTitle());
        // The first record after the baseline belongs to this share, and its parameters name the
        // recipient.
        ExecuteMessage entry = (ExecuteMessage) MetricRegistry.getMetric().getRecords().get(log);
        assertEquals("r2", entry.getResourceId());
        assertTrue(entry.getParameters().contains("Carol"), entry.getParameters());
        // Once the creator loses share-use, what he shared is hidden again.
        grant(DashboardAuthorityControllerImpl.AUTH_TYPE, "u2", "dashboard-share-id", ShareUseAuthorityType.TYPE, AuthorityValue.REJECT);
        // With share use rejected, carol's share view is empty again.
        assertEquals(0, data("carol", "GET", "/v10/dashboard/share", null).size());
        // A shared folder brings its dashboards, and the message lists the dashboards only.
        assertEquals("success", share("alice", "f1").get("data").asText());
        // Alice shares her folder f1, and carol then sees both the folder and r1.
        assertEquals(new HashSet<String>(Arrays.asList("f1", "r1")), new HashSet<String>(ids(data("carol", "GET", "/v10/dashboard/share", null).get("Alice"))));
        sent = MessageService.getInstance().getMessages("u3");
        // The newest message points to r1, not to f1.
        assertEquals("r1", sent.get(sent.size() - 1).getUrl());
    }

    private static JsonNode share(String user, String id) throws Exception {
        // Parses the raw text without ok(), so error answers can be checked by their errorCode.
        return TestHost.JSON.readTree(TestHost.call("PUT", user, "/v10/dashboard/share?entityId=" + id, TestHost.JSON.readTree(SHARE)).text);
    }

    @Test
    void shareTargetsAndCarriersFollowShareControl() throws Exception {
        // With control off, bob shares r2 to carol without any grant.
        share("bob", "r2");
        JsonNode carrier = data("alice", "POST", "/v10/dashboard/share", TestHost.JSON.readTree("{\"carrierType\":\"user\",\"carrierId\":\"u3\",\"entityId\":\"r2\",\"entityType\":\"dashboard\"}"));
        // The admin reads carol's stored values exactly as SHARE sent them.
        assertEquals("[{\"privilegeType\":204,\"privilegeValue\":1}]", carrier.get("u3").toString());
        control(true);
        assertEquals(0, data("bob", "GET", "/v10/dashboard/share/d1/departments/posts", null).size());
        // Under control, bob is offered no department below d1, while alice sees two entries.
        assertEquals(2, data("alice", "GET", "/v10/dashboard/share/d1/departments/posts", null).size());
        assertEquals(0, data("bob", "GET", "/v10/dashboard/share/roles?page=1&count=9", null).get("total").asInt());
        assertEquals(0, data("bob", "POST", "/v10/dashboard/share/users", Collections.emptyMap()).get("total").asInt());
        String depRole = com.fr.decision.authority.AuthorityContext.getInstance().getDepartmentController().getDepRole("d2", null).getId();
        // Bob is given the right to share to the department role of d2 and to role r1.
        grant(ShareRoleAuthorityControllerImpl.AUTH_TYPE, "u2", depRole, ShareRoleAuthorityType.TYPE, AuthorityValue.ACCEPT);
        grant(ShareRoleAuthorityControllerImpl.AUTH_TYPE, "u2", "r1", ShareRoleAuthorityType.TYPE, AuthorityValue.ACCEPT);
        assertEquals("d2", data("bob", "GET", "/v10/dashboard/share/d1/departments/posts", null).get(0).get("id").asText());
        assertEquals("r1", data("bob", "GET", "/v10/dashboard/share/roles?page=1&count=9", null).get("items").get(0).get("id").asText());
        JsonNode users = data("bob", "POST", "/v10/dashboard/share/users", Collections.emptyMap()).get("items");
        // The users bob may pick are now u2 and u3.
        assertEquals(new HashSet<String>(Arrays.asList("u2", "u3")), new HashSet<String>(ids(users)));
        // Emails in the user list are masked.
        assertEquals("********", users.get(0).get("email").asText());
        // Only the creator reads the carriers, limited to those he may share to.
        String open = "/v10/dashboard/share/open?page=1&count=9&keyword=";
        Map<String, String> op = Collections.singletonMap("carrierType", "user");
        // Carol did not create r2, so reading its carriers is refused with 500.
        assertEquals(500, TestHost.call("POST", "carol", open, withEntity(op, "r2")).status);
        JsonNode carriers = data("bob", "POST", open, withEntity(op, "r2")).get("items");
        // Bob sees only the carriers he may share to, u2 and u3.
        assertEquals(new HashSet<String>(Arrays.asList("u2", "u3")), new HashSet<String>(ids(carriers)));
        JsonNode tree = data("bob", "POST", "/v10/dashboard/share/open/depost/tree?entityId=r2", null);
        // Only the first tree entry is checked, and it must be d2.
        assertEquals(Collections.singletonList("d2"), ids(tree).subList(0, 1));
    }

    private static Object withEntity(Map<String, String> op, String id) throws Exception {
        // Converts the map into a JSON object and adds entityId beside carrierType.
        ObjectNode node = TestHost.JSON.valueToTree(op);
        return node.put("entityId", id);
    }

    @Test
    void shareDataTypeAndTemplateAuthTree() throws Exception {
        // Setting shareType 1 on folder f1 reaches its dashboard r1, while r2, which lies outside
        // the folder, keeps 0.
        TestHost.call("POST", "alice", "/v10/dashboard/share/data/auth", TestHost.JSON.readTree("{\"reportId\":\"f1\",\"reportFolder\":true,\"shareType\":1}")).ok();
        assertEquals(1, data("alice", "GET", "/v10/dashboard/share/data/auth/r1", null).get("shareType").asInt());
        assertEquals(0, data("alice", "GET", "/v10/dashboard/share/data/auth/r2", null).get("shareType").asInt());
        // Only the creator sets it: bob may not change alice's folder.
        String bobOnAlice = TestHost.call("POST", "bob", "/v10/dashboard/share/data/auth", TestHost.JSON.readTree("{\"reportId\":\"f1\",\"reportFolder\":true,\"shareType\":0}")).text;
        // Bob does not own f1, so his change is refused and r1 keeps shareType 1.
        assertEquals("NoPrivilegeException", TestHost.JSON.readTree(bobOnAlice).get("errorCode").asText());
        assertEquals(1, data("alice", "GET", "/v10/dashboard/share/data/auth/r1", null).get("shareType").asInt());
        // Alice sees no templates until a BI-template authority is granted.
        assertEquals(0, data("alice", "GET", "/v10/bi/templates/all/authentication", null).size());
        grant(BITemplateAuthorityControllerImpl.AUTH_TYPE, "u1", "decision-bi-template-root", BITempAuthAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // Accepting the root but rejecting r1 leaves only r2, under its creator Bob.
        grant(BITemplateAuthorityControllerImpl.AUTH_TYPE, "u1", "r1", BITempAuthAuthorityType.TYPE, AuthorityValue.REJECT);
        JsonNode tree = data("alice", "GET", "/v10/bi/templates/all/authentication", null);
        assertEquals(Collections.singletonList("Bob"), fieldNames(tree));
        assertEquals(Collections.singletonList("r2"), ids(tree.get("Bob")));
        // A plain user sees only the creators he manages.
        assertEquals(0, data("bob", "GET", "/v10/bi/templates/all/authentication", null).size());
        // Authorizing bob over u2, himself, lets him see his own r2.
        grant(com.fr.decision.authority.AuthorityContext.GRADE_ENTITY_TYPE, "u2", "u2", AuthorizeAuthorityType.TYPE, AuthorityValue.ACCEPT);
        assertEquals(Collections.singletonList("r2"), ids(data("bob", "GET", "/v10/bi/templates/all/authentication", null).get("Bob")));
    }

    @Test
    void pagesNeedASignedInUser() throws Exception {
        // The host serves no page while the licence refuses the engine, so the handlers are called
        // as the host calls them once past that gate.
        BiDashBoardPageResource pages = new BiDashBoardPageResource();
        // The page handler returns text that names the dec.dashboard entry and embeds the user
        // name as JSON.
        String page = pages.page(request("bob"), null);
        assertTrue(page.contains("dec.dashboard") && page.contains("\"username\":\"bob\""), page);
        assertTrue(pages.management(request("alice"), null).contains("dec.management.bi_template"));
        // A request without X-User fails with UserNotExistException.
        assertThrows(UserNotExistException.class, () -> pages.page(request(null), null));
    }

    private static HttpServletRequest request(String user) {
        // The proxy answers getHeader("X-User") with the given user and returns null for every
        // other call, so a handler that calls a method returning a primitive would fail on the
        // null.
        return (HttpServletRequest) Proxy.newProxyInstance(BiDashBoardResourceTest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> "getHeader".equals(method.getName()) && "X-User".equals(args[0]) ? user : null);
    }
}
