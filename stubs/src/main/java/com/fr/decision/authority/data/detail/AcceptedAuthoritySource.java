package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's record of which roles granted an accepted authority.
 */
public class AcceptedAuthoritySource {
    private final Set<String> userIds = new HashSet<String>();
    private final Set<String> depRoleIds = new HashSet<String>();
    private final Set<String> customRoleIds = new HashSet<String>();

    public void addAuthoritySource(RoleType roleType, String roleId) {
        if (roleType == RoleType.USER) {
            userIds.add(roleId);
        } else if (roleType == RoleType.DEP) {
            depRoleIds.add(roleId);
        } else if (roleType == RoleType.CUSTOM) {
            customRoleIds.add(roleId);
        }
    }

    /**
     * The user whose own record granted the authority, or null.
     */
    public String getUserId() {
        return userIds.isEmpty() ? null : userIds.iterator().next();
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public Set<String> getDepRoleIds() {
        return depRoleIds;
    }

    public Set<String> getCustomRoleIds() {
        return customRoleIds;
    }
}
