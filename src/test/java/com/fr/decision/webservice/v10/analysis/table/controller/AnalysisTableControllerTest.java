/*
 * Covers what AnalysisTableController reports about a table shared by u2, how the share records
 * react to the engine's table events, and the external privilege types for analysis-table sharing.
 * setUp loads the seed with the table and shares it twice, so every test starts from two share
 * records: edit for u3 and read for role r1. Whether a share counts also depends on the
 * share-control switch and on grants its creator holds. tearDown switches share control off again.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.event.AnalysisTableEvent;
import com.fr.decision.authority.type.AnalysisTableEditShareAuthorityType;
import com.fr.decision.authority.type.AnalysisTableReadShareAuthorityType;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.controller.AnalysisTableController;
import com.fr.decision.webservice.v10.analysis.table.BiAnalysisTableService;
import com.fr.event.EventDispatcher;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.fr.decision.extension.solberix.api.analysis.table.AnalysisTableResourceTest.depRole;
import static com.fr.decision.extension.solberix.api.analysis.table.AnalysisTableResourceTest.grant;
import static com.fr.decision.extension.solberix.api.analysis.table.AnalysisTableResourceTest.loadWithBobsTable;
import static com.fr.decision.extension.solberix.api.analysis.table.AnalysisTableResourceTest.shareControl;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the BI engine asks about shared analysis tables, the share records' clean-up on the
 * engine's table events, and the admin's privilege nodes of analysis-table sharing.
 */
class AnalysisTableControllerTest {
    /**
     * Id of the table that loadWithBobsTable puts in the seed.
     */
    private static final String TABLE = "bob_sales";
    private static final AuthorityType READ = AnalysisTableReadShareAuthorityType.TYPE;
    private static final AuthorityType EDIT = AnalysisTableEditShareAuthorityType.TYPE;

    @BeforeEach
    void setUp() throws Exception {
        // Reloads first, so repeated calls, including the one inside the event test, start from
        // the same records.
        loadWithBobsTable();
        // carol by name for editing, her custom role Analysts for reading
        BiAnalysisTableService.getInstance().shareAnalysisTable("u2", TABLE, Arrays.asList(
                new CarrierPrivilegeOperator("user", "u3", Collections.singletonList(new PrivilegeDetailBean(214, 1))),
                new CarrierPrivilegeOperator("role", "r1", Collections.singletonList(new PrivilegeDetailBean(213, 1)))));
    }

    @AfterEach
    void tearDown() throws Exception {
        // Share control is global, so it is closed after every test whether or not the test opened
        // it.
        shareControl(false);
    }

    private static AnalysisTableController controller(String userId) throws Exception {
        // Asks the factory on every call, so the kind of controller follows the user id given.
        return BiControllerFactory.getInstance().getAnalysisTableController(userId);
    }

    @Test
    void aShareCountsOnlyWhileItsCreatorMayStillShareToItsRecipients() throws Exception {
        Map<String, List<AuthorityType>> carols = controller("u3").getSharedAnalysisTables("u3");
        assertEquals(Collections.singleton(TABLE), carols.keySet());
        // Two authority types, because u3 is reached both by name and through role r1.
        assertEquals(2, carols.get(TABLE).size());
        // For u2 the table shows only the read share.
        assertEquals(Collections.singletonList(READ), controller("u2").getSharedAnalysisTables("u2").get(TABLE));
        assertTrue(controller("u3").isAnalysisTableShared(TABLE));
        assertTrue(controller("u3").isAnalysisTableShared(TABLE, "u3", EDIT));
        // u1 has no read share on the table.
        assertFalse(controller("u1").isAnalysisTableShared(TABLE, "u1", READ));

        // Under share control bob has lost share-use, so nothing of his counts as shared.
        shareControl(true);
        // Turning share control on empties u3's view at once; no share record was removed.
        assertTrue(controller("u3").getSharedAnalysisTables("u3").isEmpty());
        assertFalse(controller("u3").isAnalysisTableShared(TABLE));

        // Given share-use and East Sales (carol's department) but not Analysts, only the edit share
        // by name remains.
        grant("analysisTable", "user", "u2", "analysis-table-share-id", 211, 1);
        grant("analysisTableShareDepRole", "user", "u2", depRole("d2", null), 212, 1);
        // Only EDIT remains, because the read share went to role r1, which u2 still may not share
        // to.
        assertEquals(Collections.singletonMap(TABLE, Collections.singletonList(EDIT)), controller("u3").getSharedAnalysisTables("u3"));
        assertFalse(controller("u3").isAnalysisTableShared(TABLE, "u3", READ));
        // One remaining share is enough for the table to count as shared.
        assertTrue(controller("u3").isAnalysisTableShared(TABLE));
    }

    @Test
    void theEnginesTableEventsDropTheTablesShares() throws Exception {
        AnalysisTableShareAuthorityController shares = AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class);
        // Both shares from setUp exist before the event is fired.
        assertEquals(2, shares.findAuthorityRecord(TABLE).size());
        // The records are read right after firing, so the listener must have run by the time fire
        // returns.
        EventDispatcher.fire(AnalysisTableEvent.MOVE_TO_PUBLIC, TABLE);
        assertTrue(shares.findAuthorityRecord(TABLE).isEmpty());
        assertFalse(controller("u3").isAnalysisTableShared(TABLE));
        // Running setUp again restores both shares, so the delete event starts from the same
        // state.
        setUp();
        EventDispatcher.fire(AnalysisTableEvent.DELETE, TABLE);
        assertTrue(controller("u3").getSharedAnalysisTables("u3").isEmpty());
    }

    /**
     * Condition that matches only the test table by id.
     */
    private static QueryCondition table() {
        return QueryFactory.create().addRestriction(RestrictionFactory.eq("id", TABLE));
    }

    @Test
    void thePrivilegeNodesOfAnalysisTableSharing() throws Exception {
        AbstractExternalPrivilegeType<?> share = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType("analysisTable");
        // The share node id maps to a display path, while a plain table id has no node name.
        assertEquals("Dashboard/Analysis Table Share", share.getDetailNodeName("analysis-table-share-id"));
        assertNull(share.getDetailNodeName(TABLE));
        // u3's record is the table itself, with its edit detail first.
        BaseAuthority carols = share.findByUser("u3", table())[0];
        assertEquals(TABLE, carols.getId());
        assertEquals(EDIT, carols.getAuthorityDetailList().get(0).getAuthorityType());
        assertEquals(READ, share.findByCustomRole("r1", table())[0].getAuthorityDetailList().get(0).getAuthorityType());
        // Department d2 with no post has a record for the table but no detail, since the shares
        // went only to the user and the custom role.
        assertTrue(share.findByDepartmentPost(AuthorityContext.getInstance().getDepartmentController().getDepRole("d2", null),
                table())[0].getAuthorityDetailList().isEmpty());
        // Shared tables are leaves with no children.
        assertEquals(0, share.findChildren(TABLE, QueryFactory.create()).length);
        // The custom-role and department-role types name their nodes by a path under the share
        // role root.
        assertEquals("Analysis Table Share Role/Analysts",
                RoleTypePrivilegeProcessFactory.getExternalPrivilegeType("analysisTableShareCustomRole").getDetailNodeName("r1"));
        assertEquals("Analysis Table Share Role/Dec-All_Departments/Sales/East Sales",
                RoleTypePrivilegeProcessFactory.getExternalPrivilegeType("analysisTableShareDepRole").getDetailNodeName(depRole("d2", null)));
    }
}
