package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's base of the controllers limited to what a user may manage: the roles
 * (user ids, department role ids, custom role ids) on which the grade authority controller grants
 * the user its authority type. Administrators may manage all.
 */
public abstract class BaseCommonController {

    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
    }

    protected AuthorityType getAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    protected boolean canManage(String currentUserId, String roleId) throws Exception {
        if (UserService.getInstance().isAdmin(currentUserId)) {
            return true;
        }
        GradeAuthorityController controller = getAuthorityController();
        return controller != null && controller.doesUserHaveAuthority(currentUserId, roleId, getAuthorityType());
    }

    /**
     * The department roles granted to the user, with the posts and sub departments below them.
     */
    protected List<DepRole> findManagedDepRoles(String currentUserId) throws Exception {
        List<DepRole> all = SuperDepartmentController.findAllDepRoles();
        Set<String> granted = new HashSet<String>();
        for (DepRole role : all) {
            if (canManage(currentUserId, role.getId())) {
                granted.add(role.getId());
            }
        }
        Set<String> managed = AuthorityContext.getInstance().getDepartmentController().findDepRoleIdsWithChildren(granted);
        List<DepRole> result = new ArrayList<DepRole>();
        for (DepRole role : all) {
            if (managed.contains(role.getId())) {
                result.add(role);
            }
        }
        return result;
    }
}
