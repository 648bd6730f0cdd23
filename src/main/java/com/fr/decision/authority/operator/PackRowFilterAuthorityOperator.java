/*
 * Provides the PackRowFilterAuthority kind: its type value comes from
 * PackRowFilterAuthorityControllerImpl.AUTH_TYPE, it names the matching controller interface and
 * data class, and a factory method wraps the session in a new controller.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.PackRowFilterAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 行筛选包权限提供者
 */
public class PackRowFilterAuthorityOperator implements AuthorityOperatorProvider<PackRowFilterAuthority> {

    @Override
    public int getAuthorityEntityType() {
        return PackRowFilterAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<PackRowFilterAuthority>> getControllerInterfaceClass() {
        return PackRowFilterAuthorityController.class;
    }

    @Override
    public Class<PackRowFilterAuthority> getAuthorityDataClass() {
        // Must agree with the provider's generic parameter, and the declared return type enforces
        // this at compile time.
        return PackRowFilterAuthority.class;
    }

    @Override
    public AuthorityController<PackRowFilterAuthority> createAuthorityController(ControllerSession session, PersonnelController operator) {
        // The operator is not forwarded, so the controller sees only the session; a new instance
        // is returned each time.
        return new PackRowFilterAuthorityControllerImpl(session);
    }
}
