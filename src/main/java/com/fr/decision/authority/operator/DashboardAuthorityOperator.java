/*
 * Registers DashboardAuthority by returning the type value of DashboardAuthorityControllerImpl,
 * the DashboardAuthority data class and the controller interface. It creates controllers on demand
 * from a session.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.DashboardAuthorityController;
import com.fr.decision.authority.controller.DashboardAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.DashboardAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 仪表盘管理提供者
 */
public class DashboardAuthorityOperator implements AuthorityOperatorProvider<DashboardAuthority> {

    @Override
    public int getAuthorityEntityType() {
        return DashboardAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<DashboardAuthority>> getControllerInterfaceClass() {
        // Only the interface is exposed here. The concrete class is named only for the type value
        // and in createAuthorityController.
        return DashboardAuthorityController.class;
    }

    @Override
    public Class<DashboardAuthority> getAuthorityDataClass() {
        return DashboardAuthority.class;
    }

    @Override
    public AuthorityController<DashboardAuthority> createAuthorityController(ControllerSession session, PersonnelController operator) {
        // Each call returns a new controller bound to the given session; the operator argument
        // plays no part.
        return new DashboardAuthorityControllerImpl(session);
    }
}
