/*
 * Drives BiPackageResource over HTTP through the PackTests helpers, which add /v10/bi and turn
 * single quotes into JSON quotes. Ids sent to the resource carry a level prefix (1@@@ group, 2@@@
 * package, 3@@@ table, 4@@@ field), while engine data, stored filters and some answers use raw ids
 * such as t1 or dDE.region. Each test resets the host and then writes authority records directly
 * with PackTests.grant. It then checks that what bob (u2) or carol (u3) may see or change follows
 * those records, while alice sees everything.
 */
package com.fr.decision.webservice.v10.pack;

import com.fr.decision.TestHost;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.type.ManagementAuthorityType;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.host.HostMain;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.TreeSet;

import static com.fr.decision.webservice.v10.pack.PackTests.data;
import static com.fr.decision.webservice.v10.pack.PackTests.error;
import static com.fr.decision.webservice.v10.pack.PackTests.filterRecords;
import static com.fr.decision.webservice.v10.pack.PackTests.grant;
import static com.fr.decision.webservice.v10.pack.PackTests.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * BiPackageResource over HTTP on the sample seed: group g1 > package pk1 > tables t1 (fields
 * dDE.region, dDE.amount) and t2 (field dDI.name); alice is admin, bob (u2) and carol (u3) are not.
 */
class BiPackageServiceTest {
    /**
     * Path for creating and updating row filters, and with /check appended, for the stale-filter
     * check.
     */
    private static final String FILTER = "/package/filter";

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * A sorted set, so comparisons with PackTests.values ignore the order of the JSON items.
     */
    private static TreeSet<String> set(String... items) {
        return new TreeSet<String>(Arrays.asList(items));
    }

    /**
     * Finds the first item whose "id" text equals id, or null if none does; path() gives a missing
     * node, so an item without "id" reads as an empty string rather than failing.
     */
    private static JsonNode node(JsonNode array, String id) {
        for (JsonNode item : array) {
            if (id.equals(item.path("id").asText())) {
                return item;
            }
        }
        return null;
    }

    @Test
    void engineBrowsingPassesThroughToTheEngine() throws Exception {
        // The group answer is an object keyed by engine type, with DIRECT holding the groups.
        assertEquals("g1", data("GET", "alice", "/group/info", null).path("DIRECT").get(0).path("id").asText());
        assertEquals("g1", data("GET", "bob", "/group/info/t1", null).get(0).path("id").asText());
        assertEquals(set("t1"), values(data("POST", "alice", "/package/search", "{'keyword':'ord','pageIndex':1}"), "id"));
        // When a table id ends the path, that table is left out of the results, so bob's empty
        // keyword finds only t2; the same holds at /table/pk1/t1 below.
        assertEquals(set("t2"), values(data("POST", "bob", "/package/search/t1", "{'keyword':'','pageIndex':1}"), "id"));
        assertEquals(set("t1", "t2"), values(data("GET", "alice", "/table/pk1", null), "id"));
        assertEquals(set("t2"), values(data("GET", "bob", "/table/pk1/t1", null), "id"));
        assertEquals("pk1", data("GET", "bob", "/related/table/t1", null).path("id").asText());
        assertEquals(set("dDE.amount", "dDE.region"), values(data("GET", "bob", "/fields/t1", null), "id"));
        // The body lists raw table ids for pk1, and the answer is keyed by table, with t2 holding
        // its one field.
        assertEquals(1, data("POST", "alice", "/fields/pk1", "['t2','nope']").path("t2").size());
    }

    @Test
    void packageTreeDropsMyAnalysisAndFollowsTheUsersAuthority() throws Exception {
        // Copies the classpath seed and adds a group flagged myAnalysis with its own package pk2
        // and table t3, then reloads the host with the enlarged seed.
        ObjectNode seed = (ObjectNode) TestHost.JSON.readTree(BiPackageServiceTest.class.getResourceAsStream("/seed.json"));
        ObjectNode engine = (ObjectNode) seed.path("engines").get(0);
        ((ArrayNode) engine.path("groups")).add(PackTests.json("{'id':'g2','name':'Mine','myAnalysis':true}"));
        ((ArrayNode) engine.path("packages")).add(PackTests.json("{'id':'pk2','name':'My pack','groupId':'g2'}"));
        ((ArrayNode) engine.path("tables")).add(PackTests.json("{'id':'t3','packageId':'pk2','fields':[{'name':'x'}]}"));
        HostMain.load(TestHost.JSON.writeValueAsString(seed));

        JsonNode all = data("GET", "alice", "/packages", null);
        // The myAnalysis group and everything under it are dropped from the tree, even for the
        // admin.
        assertEquals(set("1@@@g1", "2@@@pk1", "3@@@t1", "3@@@t2"), values(all, "id"));
        // Each node names its parent by its prefixed id in pId, and the group at the top has a
        // JSON null pId.
        assertEquals("2@@@pk1", node(all, "3@@@t1").path("pId").asText());
        assertEquals("1@@@g1", node(all, "2@@@pk1").path("pId").asText());
        assertTrue(node(all, "1@@@g1").path("pId").isNull());
        // An admin's nodes carry no privilege details, so a type filter hides nothing.
        assertEquals(4, data("GET", "alice", "/packages/202", null).size());

        // With no grants, bob's tree is empty.
        assertEquals(0, data("GET", "bob", "/packages", null).size());
        grant(RoleType.USER, "u2", "3@@@t1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // Management of t2 goes to custom role r1, and the tree below shows it reaches bob through
        // that role.
        grant(RoleType.CUSTOM, "r1", "3@@@t2", ManagementAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // A use grant on t3 still does not bring back the myAnalysis table.
        grant(RoleType.USER, "u2", "3@@@t3", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        JsonNode mine = data("GET", "bob", "/packages", null);
        assertEquals(set("1@@@g1", "2@@@pk1", "3@@@t1", "3@@@t2"), values(mine, "id"));
        // A granted table lists its privilege details (use, 201), while the package added only as
        // its ancestor lists none.
        assertEquals(201, node(mine, "3@@@t1").path("privilegeDetailBeanList").get(0).path("privilegeType").asInt());
        assertEquals(0, node(mine, "2@@@pk1").path("privilegeDetailBeanList").size());
        // Only the managed table and the ancestors it needs stay under the management type.
        assertEquals(set("1@@@g1", "2@@@pk1", "3@@@t2"), values(data("GET", "bob", "/packages/202", null), "id"));
        // The use type likewise keeps just t1 and its ancestors.
        assertEquals(set("1@@@g1", "2@@@pk1", "3@@@t1"), values(data("GET", "bob", "/packages/201", null), "id"));
    }

    @Test
    void packageTablesAreTheUsableOnes() throws Exception {
        JsonNode tables = data("GET", "alice", "/package/2@@@pk1/tables", null);
        assertEquals(set("3@@@t1", "3@@@t2"), values(tables, "id"));
        // Tables carry the display name from the seed as transferName.
        assertEquals("Orders", node(tables, "3@@@t1").path("transferName").asText());
        assertEquals(0, data("GET", "bob", "/package/2@@@pk1/tables", null).size());

        grant(RoleType.USER, "u2", "2@@@pk1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // A refusal on t2 overrides the accepted package, so only t1 stays, and it carries value 1
        // from the package grant.
        grant(RoleType.USER, "u2", "3@@@t2", UseAuthorityType.TYPE, AuthorityValue.REJECT);
        tables = data("GET", "bob", "/package/2@@@pk1/tables", null);
        assertEquals(set("3@@@t1"), values(tables, "id"));
        assertEquals(1, tables.get(0).path("privilegeDetailBeanList").get(0).path("privilegeValue").asInt());
    }

    @Test
    void tableFieldsAreTheUsableOnes() throws Exception {
        JsonNode fields = data("GET", "alice", "/package/3@@@t1/fields", null);
        // Field ids come back prefixed with 4@@@, while tableId stays raw.
        assertEquals(set("4@@@dDE.amount", "4@@@dDE.region"), values(fields, "id"));
        assertEquals(set("t1"), values(fields, "tableId"));
        assertEquals(set("Amount", "Region"), values(fields, "transferName"));

        assertEquals(0, data("GET", "bob", "/package/3@@@t1/fields", null).size());
        // The table reaches bob through role r1, but the user-level refusal on dDE.amount removes
        // that field for him alone.
        grant(RoleType.CUSTOM, "r1", "3@@@t1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        grant(RoleType.USER, "u2", "4@@@dDE.amount", UseAuthorityType.TYPE, AuthorityValue.REJECT);
        assertEquals(set("4@@@dDE.region"), values(data("GET", "bob", "/package/3@@@t1/fields", null), "id"));
        // needRawId=true returns the ids without the 4@@@ prefix; carol is untouched by bob's
        // refusal and sees both fields.
        assertEquals(set("dDE.amount", "dDE.region"), values(data("GET", "carol", "/package/3@@@t1/fields?needRawId=true", null), "id"));
    }

    @Test
    void allFieldsAreTheOnesTheUserMayGrant() throws Exception {
        assertEquals(2, data("GET", "alice", "/package/3@@@t1/all/fields", null).size());
        grant(RoleType.USER, "u2", "3@@@t1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        // Use authority alone does not let bob grant the fields; the authorize type on the next
        // grant does.
        assertEquals(0, data("GET", "bob", "/package/3@@@t1/all/fields", null).size());
        grant(RoleType.USER, "u2", "3@@@t1", AuthorizeAuthorityType.TYPE, AuthorityValue.ACCEPT);
        JsonNode fields = data("GET", "bob", "/package/3@@@t1/all/fields", null);
        assertEquals(set("4@@@dDE.amount", "4@@@dDE.region"), values(fields, "id"));
        // The details of every type come along.
        assertEquals(2, fields.get(0).path("privilegeDetailBeanList").size());
    }

    @Test
    void rawFieldIdsAreDescribedWithTheirTables() throws Exception {
        // The body lists raw field ids from two tables, and each answer item names the table its
        // field belongs to.
        JsonNode fields = data("POST", "bob", "/package/fields", "['dDI.name','dDE.region']");
        assertEquals(set("Customers", "Orders"), values(fields, "tableName"));
        assertEquals(set("t1", "t2"), values(fields, "tableId"));
        assertEquals(set("dDE.region", "dDI.name"), values(fields, "id"));
    }

    @Test
    void aFieldsTableComesWithTheUsersRawFields() throws Exception {
        // A prefixed field id leads to its one table, listed with the raw ids of the fields the
        // user may see.
        JsonNode tables = data("GET", "alice", "/package/tables/fields?fieldId=4@@@dDE.region", null);
        assertEquals(1, tables.size());
        assertEquals("t1", tables.get(0).path("id").asText());
        assertEquals(set("dDE.amount", "dDE.region"), values(tables.get(0).path("tableFields"), "id"));
        // bob still gets t1's entry, but with no fields, since nothing is granted to him.
        assertEquals(0, data("GET", "bob", "/package/tables/fields?fieldId=4@@@dDE.region", null).get(0).path("tableFields").size());
    }

    @Test
    void fieldValuesArePagedAndFiltered() throws Exception {
        // Keyword 0 leaves the two values 10 and 20 on page 1, with no next page.
        JsonNode values = data("GET", "bob", "/package/field/4@@@dDE.amount?page=1&keyword=0", null);
        assertEquals(Arrays.asList("10", "20"), Arrays.asList(values.path("items").get(0).asText(), values.path("items").get(1).asText()));
        assertEquals(2, values.path("items").size());
        assertFalse(values.path("hasNext").asBoolean());
        assertEquals(1, values.path("page").asInt());
    }

    @Test
    void aRowFilterIsAddedOncePerTableAndRoleAndReadWhileItIsGranted() throws Exception {
        // In these tests roleType 1 goes with user ids, 2 with dep@@@post ids and 3 with role r1,
        // and the one 201 detail grants use of the filter.
        String body = "{'tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'region=East','privilegeDetailBeanList':[{'privilegeType':201,'privilegeValue':1}]}";
        String id = data("POST", "alice", FILTER, body).path("id").asText();
        JsonNode read = data("GET", "alice", "/package/3@@@t1/u2/filter", null);
        assertEquals(id, read.path("id").asText());
        // The filter is stored and read back with the raw table id.
        assertEquals("t1", read.path("tableId").asText());
        assertEquals("region=East", read.path("filter").asText());

        // Only one filter may exist per table and role, so a second add fails whatever its text,
        // and the first filter stays unchanged.
        assertEquals("RowFilterAlreadyExistException", error("POST", "alice", FILTER, body.replace("East", "West")));
        assertEquals("region=East", data("GET", "alice", "/package/3@@@t1/u2/filter", null).path("filter").asText());

        // A filter without use authority is dropped when read.
        data("POST", "alice", FILTER, "{'tableId':'3@@@t2','roleType':3,'roleId':'r1','filter':'name=Acme'}");
        // Reading such a filter answers null and also deletes it from the store, which the next
        // line confirms by its raw table id.
        assertTrue(data("GET", "alice", "/package/3@@@t2/r1/filter", null).isNull());
        assertNull(BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId("t2", "r1"));
    }

    @Test
    void aRowFilterIsUpdatedOrDeletedWithItsAuthority() throws Exception {
        String id = data("POST", "alice", FILTER, "{'tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'a',"
                + "'privilegeDetailBeanList':[{'privilegeType':201,'privilegeValue':1}]}").path("id").asText();
        data("PUT", "alice", FILTER, "{'id':'" + id + "','tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'b',"
                + "'privilegeDetailBeanList':[{'privilegeType':202,'privilegeValue':1}]}");
        assertEquals("b", data("GET", "alice", "/package/3@@@t1/u2/filter", null).path("filter").asText());
        // The update adds a 202 record next to the 201 record from the add, rather than replacing
        // it.
        assertEquals(2, filterRecords(id).size());

        // Blank filter text deletes the filter together with its authority records.
        data("PUT", "alice", FILTER, "{'id':'" + id + "','tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':' '}");
        assertNull(BiSystemContext.getInstance().getPackRowFilterController().getById(id));
        assertTrue(filterRecords(id).isEmpty());
    }

    @Test
    void theCheckRejectsFiltersOfRolesThatLostTheTable() throws Exception {
        // Only u2 holds the package, so of the three filters below only u2's on t1 stays valid.
        grant(RoleType.USER, "u2", "2@@@pk1", UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        String use = "'privilegeDetailBeanList':[{'privilegeType':201,'privilegeValue':1}]}";
        String kept = data("POST", "alice", FILTER, "{'tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'a'," + use).path("id").asText();
        String lost = data("POST", "alice", FILTER, "{'tableId':'3@@@t1','roleType':1,'roleId':'u3','filter':'a'," + use).path("id").asText();
        String dep = data("POST", "alice", FILTER, "{'tableId':'3@@@t2','roleType':2,'roleId':'d2@@@p1','filter':'a'," + use).path("id").asText();

        JsonNode dirty = data("POST", "alice", FILTER + "/check", null);
        // The check reports the two filters whose roles lack their table; it marks each one's
        // single record REJECT in place, adds nothing, and leaves the kept filter ACCEPT.
        assertEquals(set(lost, dep), values(dirty, "id"));
        assertEquals(AuthorityValue.ACCEPT, filterRecords(kept).get(0).getAuthority());
        assertEquals(1, filterRecords(lost).size());
        assertEquals(AuthorityValue.REJECT, filterRecords(lost).get(0).getAuthority());
        assertEquals(AuthorityValue.REJECT, filterRecords(dep).get(0).getAuthority());
        // Once rejected, a filter reads as null, like one that was never granted.
        assertTrue(data("GET", "alice", "/package/3@@@t1/u3/filter", null).isNull());
    }

    @Test
    void theLoginFieldIsSetByAnAdminOnlyAndShownToAdminsOnly() throws Exception {
        // The ids are sent prefixed and stored raw; the names sent are replaced by the seed's
        // display names when read back.
        data("PUT", "alice", "/login/field?engineType=DIRECT", "{'packageId':'2@@@pk1','packageName':'Orders',"
                + "'tableId':'3@@@t1','tableName':'orders','fieldId':'4@@@dDE.region','fieldName':'region'}");
        JsonNode field = data("GET", "alice", "/login/field?engineType=DIRECT", null);
        assertEquals(Arrays.asList("pk1", "t1", "dDE.region", "Orders", "Region", "true"), Arrays.asList(field.path("packageId").asText(),
                field.path("tableId").asText(), field.path("fieldId").asText(), field.path("tableTransferName").asText(),
                field.path("fieldTransferName").asText(), field.path("visible").asText()));
        // A common user still reads the login field, but with visible false.
        field = data("GET", "bob", "/login/field?engineType=DIRECT", null);
        assertEquals("t1", field.path("tableId").asText());
        assertFalse(field.path("visible").asBoolean());
        // A common user's PUT is refused, and the admin's setting stays as it was.
        assertEquals("CommonUserUnsupportedException", error("PUT", "bob", "/login/field?engineType=DIRECT", "{'tableId':'3@@@t2'}"));
        assertEquals("t1", data("GET", "alice", "/login/field?engineType=DIRECT", null).path("tableId").asText());
    }
}
