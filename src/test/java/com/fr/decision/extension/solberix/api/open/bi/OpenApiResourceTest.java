/*
 * Drives the dashboard open API over HTTP as three users (alice, bob, carol) through TestHost,
 * checking search paging, the user-info payload, and how accepting or rejecting shares changes a
 * dashboard's shared-user list. Each test begins from TestHost.reset(), so shares accepted in one
 * test never carry into the next. The second test switches shareControl on through the config
 * endpoint and switches it off again in a finally block, so the flag is off again even when an
 * assertion fails.
 */
package com.fr.decision.extension.solberix.api.open.bi;

import com.fr.decision.TestHost;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.ShareRoleAuthorityControllerImpl;
import com.fr.decision.authority.type.ShareRoleAuthorityType;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OpenApiResourceTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    void searchOwnDashboardsAndAnswerShares() throws Exception {
        // count=1 caps the page at one item, while totalCount still counts every match: alice has
        // 2 in total but only 1 in reportIndexList.
        JsonNode found = TestHost.get("alice", "/dashboard/search?page=1&count=1").get("data");
        assertEquals(2, found.get("totalCount").asInt());
        assertEquals(1, found.get("reportIndexList").size());
        assertEquals(1, TestHost.get("bob", "/dashboard/search?page=1&count=9").get("data").get("totalCount").asInt());
        // Bob's user info lists only r2 as his dashboard and echoes his user name.
        JsonNode info = TestHost.get("bob", "/dashboard/user/info").get("data");
        assertEquals(1, info.get("dashboards").size());
        assertEquals("r2", info.get("dashboards").get(0).get("id").asText());
        assertEquals("bob", info.get("userInfo").get("userName").asText());
        // Accepting and rejecting a share act on the users named, with no creator check.
        TestHost.get("carol", "/dashboard/share/user/result?entityId=r1,r2&userId=u3,u2");
        // After carol's accept call over r1,r2 and u3,u2, r2's shared users come back as u2 then
        // u3, not in the request's order.
        assertEquals("[\"u2\",\"u3\"]", TestHost.get("carol", "/dashboard/share/user?entityId=r2").get("data").toString());
        // Carol's share list then holds two entries, matching the two entity ids she accepted for.
        assertEquals(2, TestHost.get("carol", "/v10/dashboard/share").get("data").size());
        // Rejection removes only the named user, u3, from r2 and leaves u2 in place.
        TestHost.get("carol", "/dashboard/share/user/rejection/result?entityId=r2&userId=u3");
        assertEquals("[\"u2\"]", TestHost.get("carol", "/dashboard/share/user?entityId=r2").get("data").toString());
        // An unknown user id makes the accept call fail with status 500. TestHost.call is used
        // here so that the status can be read.
        assertEquals(500, TestHost.call("GET", "carol", "/dashboard/share/user/result?entityId=r2&userId=nobody", null).status);
    }

    @Test
    void underShareControlTheSharedUsersAreThoseTheUserMayShareTo() throws Exception {
        // Alice shares r1 with all three users before shareControl is switched on, so the
        // narrowing seen below comes from the control alone.
        TestHost.get("alice", "/dashboard/share/user/result?entityId=r1&userId=u1,u2,u3");
        TestHost.call("PUT", "alice", "/v10/dashboard/config", Collections.singletonMap("shareControl", true)).ok();
        try {
            // bob may share to the custom role r1 only: himself and carol.
            TestData.grant(ShareRoleAuthorityControllerImpl.AUTH_TYPE, RoleType.USER, "u2", "r1", ShareRoleAuthorityType.TYPE, AuthorityValue.ACCEPT);
            assertEquals("[\"u2\",\"u3\"]", TestHost.get("bob", "/dashboard/share/user?entityId=r1").get("data").toString());
            // Alice, who made the shares and has no share-role grant, still sees all three users.
            assertEquals("[\"u1\",\"u2\",\"u3\"]", TestHost.get("alice", "/dashboard/share/user?entityId=r1").get("data").toString());
        } finally {
            TestHost.call("PUT", "alice", "/v10/dashboard/config", Collections.singletonMap("shareControl", false)).ok();
        }
    }
}
