/*
 * Checks DashboardPrivilegeType end to end. Privileges granted through AuthorityService as u1 must
 * show up in bob's dashboard state, in his list of share roles, and in BI template view checks.
 * Entry search must also find dashboards that bob shares with a role. shareControl is switched on
 * before each test and off after it through alice's config call, so every grant here is tested
 * with share control in force. Grants go through the small set helper, and the second test also
 * reloads the host with a larger seed before granting.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.BITemplateAuthorityController;
import com.fr.decision.authority.type.BITempViewAuthorityType;
import com.fr.decision.hyperlink.HyperlinkFactory;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.authority.controller.SuperPrivilegeController;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.host.HostMain;
import com.fr.stable.web.Device;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DashboardPrivilegeTypeTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        control(true);
    }

    @AfterEach
    void tearDown() throws Exception {
        control(false);
    }

    private static void control(boolean on) throws Exception {
        // Switches shareControl through alice's config PUT. ok() is called on the response.
        TestHost.call("PUT", "alice", "/v10/dashboard/config", Collections.singletonMap("shareControl", on)).ok();
    }

    /**
     * Grants a single privilege type with value 1 to one carrier (a role or user id) on an entity,
     * tagged with an external type string. The call is always made as u1 under
     * SuperPrivilegeController.KEY.
     */
    private static void set(String carrierType, String carrier, String entity, int type, String externalType) throws Exception {
        PrivilegeBean bean = new PrivilegeBean();
        bean.setId(carrier);
        bean.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(type, 1)});
        AuthorityService.getInstance().updateCarrierAuthorityByEntity("u1", SuperPrivilegeController.KEY, carrierType, entity, bean, externalType);
    }

    @Test
    void privilegePagesGrantShareUseShareRolesAndTemplateView() throws Exception {
        // The detail node id dashboard-share-id is shown under the name Dashboard/Share.
        assertEquals("Dashboard/Share", DashboardPrivilegeType.KEY.getDetailNodeName("dashboard-share-id"));
        set("role", "r1", "dashboard-share-id", 209, "dashboard");
        // After the role r1 grant, bob's state reports shareUse as true.
        assertEquals("true", TestHost.get("bob", "/v10/dashboard/user/state").get("data").get("shareUse").toString());
        // Bob has no share roles yet, so the list total is 0 until the shareCustomRole grant to u2
        // below.
        assertEquals(0, TestHost.get("bob", "/v10/dashboard/share/roles?page=1&count=9").get("data").get("total").asInt());
        set("user", "u2", "r1", 208, "shareCustomRole");
        assertEquals("r1", TestHost.get("bob", "/v10/dashboard/share/roles?page=1&count=9").get("data").get("items").get(0).get("id").asText());
        BITemplateAuthorityController templates = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class);
        // u3 lacks view on the r1 template until the bitemp grant that follows.
        assertFalse(templates.doesUserHaveAuthority("u3", "r1", BITempViewAuthorityType.TYPE));
        set("user", "u3", "r1", 206, "bitemp");
        assertTrue(templates.doesUserHaveAuthority("u3", "r1", BITempViewAuthorityType.TYPE));
        assertEquals("decision.bi.help", HyperlinkFactory.getCloudCenterKind());
    }

    @Test
    void entrySearchFindsDashboardsSharedWithTheUser() throws Exception {
        // Bob's folder fb holds 200 other dashboards, then 50 whose names match "match".
        ObjectNode seed = (ObjectNode) TestHost.JSON.readTree(TestHost.seed());
        ArrayNode reports = (ArrayNode) seed.get("reports");
        reports.addObject().put("id", "fb").put("name", "Bulk").put("pId", "u2").put("folder", true).put("createBy", "u2");
        // Adds 250 dashboards fb1000 to fb1249 under fb, all created by u2 and NORMAL. Index 0 to
        // 199 are named "Other i", and 200 to 249 are named "Match i", giving exactly 50 matches.
        for (int i = 0; i < 250; i++) {
            reports.addObject().put("id", "fb" + (1000 + i)).put("name", (i < 200 ? "Other " : "Match ") + i).put("pId", "fb")
                    .put("folder", false).put("createBy", "u2").put("hangout", "NORMAL");
        }
        // Loading replaces the host's data, so the share control switch and both grants are
        // applied again on the loaded data.
        HostMain.load(seed.toString());
        control(true);
        set("role", "r1", "dashboard-share-id", 209, "dashboard");
        set("user", "u2", "r1", 208, "shareCustomRole");
        // Bob shares r2 and the folder fb with role r1 using privilege 204. The search results
        // show the folder's children count as shared too.
        for (String id : new String[]{"r2", "fb"}) {
            TestHost.call("PUT", "bob", "/v10/dashboard/share?entityId=" + id, TestHost.JSON.readTree(
                    "[{\"carrierType\":\"role\",\"carrierId\":\"r1\",\"values\":[{\"privilegeType\":204,\"privilegeValue\":1}]}]")).ok();
        }
        // Every match is found, however many other shared dashboards come first.
        assertEquals(50, BaseEntrySearchType.search("u3", Device.PC, "match").size());
        // Matching ignores case: "match" finds the Match dashboards, and "CUSTOMER" finds the
        // single entry "Customer list" of entry type 202.
        List<EntryBean> found = BaseEntrySearchType.search("u3", Device.PC, "CUSTOMER");
        assertEquals(1, found.size());
        assertEquals("Customer list", found.get(0).getText());
        assertEquals(202, found.get(0).getEntryType());
        // "orders" finds nothing that u3 can reach through these shares.
        assertEquals(0, BaseEntrySearchType.search("u3", Device.PC, "orders").size());
    }
}
