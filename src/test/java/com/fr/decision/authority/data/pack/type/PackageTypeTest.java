/*
 * Checks how package types turn raw ids into level-prefixed unique ids and back, and how parent
 * ids, display paths and authority trees are derived from the fixture that TestData.load fills.
 * Every test reaches that fixture only through the static KEY instance of each type.
 */
package com.fr.decision.authority.data.pack.type;

import com.fr.decision.authority.TestData;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.pack.node.BusinessNodeFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PackageTypeTest {

    @BeforeEach
    void setUp() throws Exception {
        // Reloaded before every test, so findChild and findParent always see the same group,
        // package, tables and fields.
        TestData.load();
    }

    @Test
    void uniqueIdsCarryTheLevelAndRoundTrip() {
        String id = BusinessTableType.KEY.createUniqueTypeId("t1");
        // A table's level is 3, so raw id t1 becomes 3@@@t1; parsing splits at the separator into
        // the type and the raw id again.
        assertEquals("3@@@t1", id);
        assertSame(BusinessTableType.KEY, PackageType.getPackageTypeFromUniqueTypeId(id));
        assertEquals("t1", PackageType.getRawIdFromUniqueTypeId(id));
        // Ids without the separator are raw ids of no level.
        assertSame(DefaultPackageType.KEY, PackageType.getPackageTypeFromUniqueTypeId("t1"));
        assertEquals("t1", PackageType.getRawIdFromUniqueTypeId("t1"));
        // An unknown level such as 9 maps to the default type, while the node factory answers null
        // for it.
        assertSame(DefaultPackageType.KEY, PackageType.fromInteger(9));
        assertEquals("2@@@p1", BusinessNodeFactory.getNode("p1", 2).getId());
        assertNull(BusinessNodeFactory.getNode("p1", 9));
    }

    @Test
    void aLevelRegistersOnce() {
        // KEY already holds its level, so registering it again throws.
        assertThrows(IllegalArgumentException.class, () -> PackageType.registerPackageType(BusinessTableType.KEY));
    }

    @Test
    void parentsRunFromTheGroupDownAndPathsJoinNames() throws Exception {
        String fieldId = BusinessTableType.KEY.findChild("t1").get(0).getBusinessFieldId();
        // Set equality ignores order, so this checks membership only: the field's parents are its
        // group, package and table, and not the field itself.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("1@@@g1", "2@@@p1", "3@@@t1")),
                BusinessFieldType.KEY.findAllParentId(fieldId));
        assertEquals("G/P/Sales", BusinessTableType.KEY.getDisplayFullPath("t1", "/"));
        PackageAuthority parent = BusinessTableType.KEY.findParent("t1");
        assertEquals("2@@@p1", parent.getId());
        // The tree under g1 holds the group, the package, both tables and the first child of each
        // table.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("1@@@g1", "2@@@p1", "3@@@t1",
                BusinessFieldType.KEY.createUniqueTypeId(fieldId), "3@@@t2",
                BusinessTableType.KEY.findChild("t2").get(0).getId())),
                BusinessGroupType.KEY.buildAuthorityTree("1@@@g1").getAllNodeIdSet());
    }
}
