/*
 * Binds the shared department controller logic to the share-role authority. A single instance,
 * reachable through KEY, returns the share-role authority controller from the authority context
 * and the share-role authority type.
 */
package com.fr.decision.webservice.v10.dashboard.controller.share;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.type.ShareRoleAuthorityType;
import com.fr.decision.webservice.v10.user.controller.CommonDepartmentController;

public class ShareDepartmentController extends CommonDepartmentController {

    public static final ShareDepartmentController KEY = new ShareDepartmentController();

    /**
     * Private, so other classes can only use the KEY instance.
     */
    private ShareDepartmentController() {
    }

    @Override
    public ShareRoleAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class);
    }

    public AuthorityType getAuthorityType() {
        return ShareRoleAuthorityType.TYPE;
    }
}
