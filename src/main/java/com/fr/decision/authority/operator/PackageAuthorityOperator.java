/*
 * Connects PackageAuthority data to its controller. It hands out the
 * PackageAuthorityControllerImpl type value, the controller interface and the data class, and
 * builds a session-bound controller on request.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 报表使用权限提供者
 */
public class PackageAuthorityOperator implements AuthorityOperatorProvider<PackageAuthority> {
    @Override
    public int getAuthorityEntityType() {
        // Changing AUTH_TYPE in the implementation changes what this provider reports, with no
        // edit needed here.
        return PackageAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<PackageAuthority>> getControllerInterfaceClass() {
        return PackageAuthorityController.class;
    }

    @Override
    public Class<PackageAuthority> getAuthorityDataClass() {
        return PackageAuthority.class;
    }

    @Override
    public AuthorityController<PackageAuthority> createAuthorityController(ControllerSession session, PersonnelController operator) {
        // Returns a new instance per call; the PersonnelController parameter is not passed on, so
        // only the session shapes the controller.
        return new PackageAuthorityControllerImpl(session);
    }
}
