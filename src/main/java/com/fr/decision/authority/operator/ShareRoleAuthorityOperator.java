/*
 * Registers the ShareAuthority kind. It returns ShareRoleAuthorityControllerImpl.AUTH_TYPE as the
 * type value, ShareRoleAuthorityController as the interface and ShareAuthority as the data class.
 * It builds each controller from both the session and the acting operator.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.controller.ShareRoleAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.ShareAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 共享角色权限提供者
 */
public class ShareRoleAuthorityOperator implements AuthorityOperatorProvider<ShareAuthority> {

    @Override
    public int getAuthorityEntityType() {
        // Shared with the controller implementation through its AUTH_TYPE constant.
        return ShareRoleAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController> getControllerInterfaceClass() {
        return ShareRoleAuthorityController.class;
    }

    @Override
    public Class<ShareAuthority> getAuthorityDataClass() {
        return ShareAuthority.class;
    }

    @Override
    public AuthorityController createAuthorityController(ControllerSession session, PersonnelController operator) {
        // Forwards the operator together with the session; a new controller is created on every
        // call.
        return new ShareRoleAuthorityControllerImpl(session, operator);
    }

}
