/*
 * A share role controller that tags its records with its own entity type and with
 * ShareRoleAuthorityType as its authority type. The session and the personnel controller are
 * passed to AbstractShareRoleController, which provides every other behavior.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.type.ShareRoleAuthorityType;

public class ShareRoleAuthorityControllerImpl extends AbstractShareRoleController
        implements ShareRoleAuthorityController {
    /**
     * Entity type value used to tag and match this controller's records.
     */
    public static final int AUTH_TYPE = 205;

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return ShareRoleAuthorityType.TYPE;
    }

    public ShareRoleAuthorityControllerImpl(ControllerSession session, PersonnelController personnelController) {
        super(session, personnelController);
    }

}
