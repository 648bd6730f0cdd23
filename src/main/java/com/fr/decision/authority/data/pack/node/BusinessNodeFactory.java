/*
 * Turns a raw id and an integer level into an authority tree node for the business package
 * hierarchy. It resolves the level through PackageType and lets that type build the node's unique
 * id.
 */
package com.fr.decision.authority.data.pack.node;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.data.pack.type.DefaultPackageType;
import com.fr.decision.authority.data.pack.type.PackageType;

/**
 * Builds authority tree nodes of the business package hierarchy.
 */
public class BusinessNodeFactory {

    /**
     * A node whose id is the unique "N@@@raw" id of the raw id at that level, or null when the type
     * value is not a registered level.
     */
    public static AuthorityTreeNode getNode(String id, int type) {
        // fromInteger is expected to hand back DefaultPackageType.KEY when the value matches no
        // registered level, rather than null.
        PackageType packageType = PackageType.fromInteger(type);
        // This is an identity check against the KEY constant, so it is what produces the null
        // result for unregistered levels.
        if (packageType == DefaultPackageType.KEY) {
            return null;
        }
        return new AuthorityTreeNode(packageType.createUniqueTypeId(id));
    }
}
