/*
 * Checks the analysis-table share controller against the seeded department tree. setUp loads fresh
 * data, registers the share operator, and looks the controller up. It then places u3 in the East
 * lead post and shares both seed tables with the Sales department. The tests then read which table
 * ids reach u3.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.AnalysisTableAuthority;
import com.fr.decision.authority.operator.AnalysisTableShareAuthorityOperator;
import com.fr.decision.authority.type.AnalysisTableReadShareAuthorityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnalysisTableShareAuthorityControllerImplTest {
    /**
     * The entity type the controller owns; only grants made with it are expected to count as
     * shares.
     */
    private static final int AUTH = AnalysisTableShareAuthorityControllerImpl.AUTH_TYPE;
    private AnalysisTableShareAuthorityController controller;

    @BeforeEach
    void setUp() throws Exception {
        TestData.load();
        AuthorityContext.registerExternalAuthorityController(new AnalysisTableShareAuthorityOperator());
        controller = AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class);
        // u3 gets only the post role, so the Sales grants can reach it only through its parent
        // departments.
        TestData.member("u3", "dr-east-lead", RoleType.DEP);
        TestData.grant(AUTH, RoleType.DEP, "dr-sales", "t1", AnalysisTableReadShareAuthorityType.TYPE, AuthorityValue.ACCEPT);
        TestData.grant(AUTH, RoleType.DEP, "dr-sales", "t2", AnalysisTableReadShareAuthorityType.TYPE, AuthorityValue.ACCEPT);
    }

    private Set<String> shared(String userId) throws Exception {
        Set<String> names = new HashSet<String>();
        // Passes an empty set as the second argument and keeps only the ids, so results compare as
        // plain sets of table ids.
        for (AnalysisTableAuthority authority : controller.getSharedDatasetsByUser(userId, new HashSet<String>())) {
            names.add(authority.getId());
        }
        return names;
    }

    @Test
    void aSubDepartmentsRefusalBlocksItsParentsShare() throws Exception {
        // Before any refusal, u3 sees both tables through the Sales grant.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("t1", "t2")), shared("u3"));
        // A REJECT on East, which sits between Sales and u3's post, takes t2 away while t1 stays.
        TestData.grant(AUTH, RoleType.DEP, "dr-east", "t2", AnalysisTableReadShareAuthorityType.TYPE, AuthorityValue.REJECT);
        assertEquals(Collections.singleton("t1"), shared("u3"));
    }

    @Test
    void deletingATableRemovesOnlyItsShareRecords() throws Exception {
        // An extra record on t1 under entity type 205, added before the delete.
        TestData.grant(205, RoleType.DEP, "dr-sales", "t1", AnalysisTableReadShareAuthorityType.TYPE, AuthorityValue.ACCEPT);
        controller.deleteAuthorityByAnalysisTable("t1");
        // After t1 is deleted it has no records left, while t2 keeps its single share and is all
        // that u3 still sees.
        assertTrue(controller.findAuthorityRecord("t1").isEmpty());
        assertEquals(1, controller.findAuthorityRecord("t2").size());
        assertEquals(Collections.singleton("t2"), shared("u3"));
    }
}
