/*
 * Checks the BI user product types against a licence that grants no seats of any kind, so each
 * type's limit comes only from its no-limit edit switch and from the users' product keys. Keys are
 * stored as user extra properties. The ids helper reads who a type admits through its user
 * restriction, holders reads who holds a key, and available lists the type values a user passes.
 * The switches live on each type's shared KEY instance, so tearDown closes them all after every
 * test.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataMiningKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The BI user product types under the installed licence, which allows no BI users of any kind.
 */
class BIUserProductTypeTest {
    /**
     * Fixed order of the types; available reports their values in this order, and the expected
     * lists depend on it.
     */
    private static final AbstractBIUserProductType[] TYPES = {BIViewProductType.KEY, BIDesignProductType.KEY,
            BIDataAnalysisProductType.KEY, BIDataProcessProductType.KEY, BIDataMiningProductType.KEY};

    private UserController users;

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        users = AuthorityContext.getInstance().getUserController();
    }

    @AfterEach
    void tearDown() throws Exception {
        for (AbstractBIUserProductType type : TYPES) {
            // The KEY instances outlive a test, so a switch left open here would limit the types
            // in the next test.
            type.setNoLimitEditOpen(false);
        }
    }

    /**
     * Collects, as strings, the type value of every type whose checkUserAvailable accepts the
     * user, in TYPES order.
     */
    private List<String> available(String userId) throws Exception {
        User user = users.getById(userId);
        List<String> values = new ArrayList<String>();
        for (AbstractBIUserProductType type : TYPES) {
            if (type.checkUserAvailable(user)) {
                values.add(String.valueOf(type.getTypeValue()));
            }
        }
        return values;
    }

    /**
     * Ids of the users the type's restriction admits, sorted so the lists compare regardless of
     * query order.
     */
    private List<String> ids(AbstractBIUserProductType type) throws Exception {
        return users.find(QueryFactory.create().addRestriction(type.getUserRestriction())).stream()
                .map(User::getId).sorted().collect(Collectors.toList());
    }

    /**
     * Ids of users carrying an extra property named after the key, sorted.
     */
    private List<String> holders(UserProductTypeKey key) throws Exception {
        return users.findUserExtraProperty(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", key.getKey())))
                .stream().map(p -> p.getRelateId()).sorted().collect(Collectors.toList());
    }

    @Test
    void withNoLicencedSeatsAUserWithoutProductKeysIsAViewerAnalystAndMiner() throws Exception {
        for (AbstractBIUserProductType type : TYPES) {
            // Zero allowed and zero left for every type is the licence state the rest of the test
            // depends on.
            assertEquals(0, type.allowMax());
            assertEquals(0, type.leftRegisterTotal());
        }
        assertTrue(BIDesignProductType.KEY.multiLoginSupport());
        // No seats and no-limit edit off: the types are not limited, every user counts.
        assertNull(BIDesignProductType.KEY.getUserRestriction());
        // Data process alone falls back to the admins, who get its key when they are set up.
        assertEquals(Arrays.asList("u1"), ids(BIDataProcessProductType.KEY));
        // u1 holds the data process key from setup, which is why it alone is both admitted and a
        // holder.
        assertEquals(Arrays.asList("u1"), holders(BIDataProcessKey.KEY));
        // A user with no keys passes four of the five types.
        assertEquals(Arrays.asList("2", "3", "5", "7"), available("u2"));
        // Once these users hold keys, what they may use follows the keys instead of the keyless
        // defaults.
        users.addUserProductType("u2", BIViewKey.KEY);
        users.addUserProductType("u3", BIDataProcessKey.KEY);
        // With a view key, u2 is left with a single type.
        assertEquals(Arrays.asList("2"), available("u2"));
        // The data process key opens two types for u3, so one key can admit a user to more than
        // one type.
        assertEquals(Arrays.asList("3", "6"), available("u3"));
    }

    @Test
    void closingAnOpenNoLimitSwitchTakesTheKeyFromAllButAdmins() throws Exception {
        // The key goes to both an admin and a common user before the switch opens, so closing it
        // can show which holder keeps it.
        users.addUserProductType("u1", BIDataAnalysisKey.KEY);
        users.addUserProductType("u2", BIDataAnalysisKey.KEY);
        BIDataAnalysisProductType.KEY.setNoLimitEditOpen(true);
        assertTrue(BIDataAnalysisProductType.KEY.isNoLimitEditOpen());
        // Open, the type is limited to the holders of its key.
        assertEquals(Arrays.asList("u1", "u2"), ids(BIDataAnalysisProductType.KEY));
        // u3 holds no analysis key, so while the switch is open it is not available for that type.
        assertFalse(BIDataAnalysisProductType.KEY.checkUserAvailable(users.getById("u3")));
        BIDataAnalysisProductType.KEY.setNoLimitEditOpen(false);
        assertFalse(BIDataAnalysisProductType.KEY.isNoLimitEditOpen());
        // Closing the switch took the key from u2 while u1 kept it.
        assertEquals(Arrays.asList("u1"), holders(BIDataAnalysisKey.KEY));
        // The designer switch cannot be opened.
        BIDesignProductType.KEY.setNoLimitEditOpen(true);
        assertFalse(BIDesignProductType.KEY.isNoLimitEditOpen());
    }

    /**
     * Posts a handover check between two user ids and returns the reply's data node; the test
     * reads its element 1 as a boolean.
     */
    private static JsonNode handover(String sender, String accepter) throws Exception {
        return TestHost.call("POST", "alice", "/v10/resource/handover/check?sender=" + sender + "&accepter=" + accepter, null).ok().get("data");
    }

    @Test
    void aUsersEffectiveProductKeysFallBackToTheUnlimitedDefaults() throws Exception {
        // u2 holds no keys, so the builder fills in mining and analysis as defaults.
        assertEquals(new HashSet<Object>(Arrays.asList(BIDataMiningKey.KEY, BIDataAnalysisKey.KEY)),
                BIUserProductTypeBuilder.KEY.generateUserExtraProperties(users.getById("u2")));
        users.addUserProductType("u3", BIViewKey.KEY);
        // With a view key, u3 gets view plus mining, and the analysis default is no longer added.
        assertEquals(new HashSet<Object>(Arrays.asList(BIDataMiningKey.KEY, BIViewKey.KEY)),
                BIUserProductTypeBuilder.KEY.generateUserExtraProperties(users.getById("u3")));
        // Handing over needs a product both hold: bob defaults to analysis, carol is a viewer.
        assertFalse(handover("u2", "u3").get(1).asBoolean());
        users.addUserProductType("u2", BIViewKey.KEY);
        // Once both users hold the view key, the handover check passes.
        assertTrue(handover("u2", "u3").get(1).asBoolean());
        // Removing every extra property related to u2 returns it to holding no keys before the
        // switch is opened.
        users.removeUserExtraProperty(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", "u2")));
        // With analysis limited by its open switch, a keyless user's defaults become mining and
        // view instead of mining and analysis.
        BIDataAnalysisProductType.KEY.setNoLimitEditOpen(true);
        assertEquals(new HashSet<Object>(Arrays.asList(BIDataMiningKey.KEY, BIViewKey.KEY)),
                BIUserProductTypeBuilder.KEY.generateUserExtraProperties(users.getById("u2")));
    }
}
