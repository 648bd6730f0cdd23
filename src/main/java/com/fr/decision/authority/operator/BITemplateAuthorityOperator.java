/*
 * Supplies the BITemplateAuthority kind. Its type value is read from
 * BITemplateAuthorityControllerImpl.AUTH_TYPE, its interface and data class are fixed class
 * literals, and createAuthorityController builds a new implementation over the session.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.BITemplateAuthorityController;
import com.fr.decision.authority.controller.BITemplateAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.BITemplateAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 报表管理权限提供者
 */
public class BITemplateAuthorityOperator implements AuthorityOperatorProvider<BITemplateAuthority> {

    @Override
    public int getAuthorityEntityType() {
        // Taking the constant from the implementation keeps this value from drifting apart from
        // the controller's own.
        return BITemplateAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<BITemplateAuthority>> getControllerInterfaceClass() {
        return BITemplateAuthorityController.class;
    }

    @Override
    public Class<BITemplateAuthority> getAuthorityDataClass() {
        return BITemplateAuthority.class;
    }

    @Override
    public AuthorityController<BITemplateAuthority> createAuthorityController(ControllerSession session, PersonnelController operator) {
        // The PersonnelController argument is ignored. Each call makes a new controller, and none
        // is kept here.
        return new BITemplateAuthorityControllerImpl(session);
    }
}
