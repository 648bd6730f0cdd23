/*
 * Checks that firing the BI engine's delete events removes the authority records kept for the
 * deleted node, and for a table also its row filters, their records and its fields' records, while
 * records of other nodes remain.
 */
package com.fr.decision.extension.solberix;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.event.GroupAuthorityRecordEvent;
import com.fr.decision.authority.event.PackageAuthorityRecordEvent;
import com.fr.decision.authority.event.TableAuthorityRecordEvent;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.event.EventDispatcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.fr.decision.webservice.v10.pack.PackTests.data;
import static com.fr.decision.webservice.v10.pack.PackTests.filterRecords;
import static com.fr.decision.webservice.v10.pack.PackTests.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The activator's listeners that drop authority when the BI engine deletes a group, package or
 * table.
 */
class PackageCleanupTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    void deletingAnEngineNodeDropsItsAuthorityAndATablesFiltersAndFields() throws Exception {
        // One record per level: group 1, package 2, tables 3 and fields 4; field 4@@@dDE.region
        // belongs to t1 and 4@@@dDI.name to t2.
        String[] ids = {"1@@@g1", "2@@@pk1", "3@@@t1", "4@@@dDE.region", "3@@@t2", "4@@@dDI.name"};
        for (String id : ids) {
            grant(RoleType.USER, "u2", id, UseAuthorityType.TYPE, AuthorityValue.ACCEPT);
        }
        // Created through the REST handler so the filter carries its own authority records, which
        // filterRecords reads back.
        String filterId = data("POST", "alice", "/package/filter", "{'tableId':'3@@@t1','roleType':1,'roleId':'u2','filter':'a',"
                + "'privilegeDetailBeanList':[{'privilegeType':201,'privilegeValue':1}]}").path("id").asText();
        PackageAuthorityController controller = (PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);

        // The event takes the raw table id, without the level prefix.
        EventDispatcher.fire(TableAuthorityRecordEvent.DELETE, "t1");
        assertTrue(controller.findAuthorityRecord("3@@@t1").isEmpty());
        assertTrue(controller.findAuthorityRecord("4@@@dDE.region").isEmpty());
        assertNull(BiSystemContext.getInstance().getPackRowFilterController().getById(filterId));
        assertTrue(filterRecords(filterId).isEmpty());
        // t2's field record remains, so only fields of the deleted table are cleared.
        assertEquals(1, controller.findAuthorityRecord("4@@@dDI.name").size());

        EventDispatcher.fire(PackageAuthorityRecordEvent.DELETE, "pk1");
        EventDispatcher.fire(GroupAuthorityRecordEvent.DELETE, "g1");
        assertTrue(controller.findAuthorityRecord("2@@@pk1").isEmpty());
        assertTrue(controller.findAuthorityRecord("1@@@g1").isEmpty());
        // The package and group events drop only their own records; t2's record is kept.
        assertEquals(1, controller.findAuthorityRecord("3@@@t2").size());
    }
}
