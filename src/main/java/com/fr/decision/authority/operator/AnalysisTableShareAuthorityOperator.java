/*
 * Binds the AnalysisTableAuthority kind to its controller. It reports the type value of
 * AnalysisTableShareAuthorityControllerImpl, names the controller interface and the data class,
 * and builds a new controller for each call.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AnalysisTableShareAuthorityController;
import com.fr.decision.authority.controller.AnalysisTableShareAuthorityControllerImpl;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.AnalysisTableAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 数据表共享权限提供者
 */
public class AnalysisTableShareAuthorityOperator implements AuthorityOperatorProvider<AnalysisTableAuthority> {
    @Override
    public int getAuthorityEntityType() {
        // Read from the implementation's AUTH_TYPE, so this provider and the controllers it
        // creates always report the same type value.
        return AnalysisTableShareAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<AnalysisTableAuthority>> getControllerInterfaceClass() {
        return AnalysisTableShareAuthorityController.class;
    }

    @Override
    public Class<AnalysisTableAuthority> getAuthorityDataClass() {
        return AnalysisTableAuthority.class;
    }

    @Override
    public AuthorityController<AnalysisTableAuthority> createAuthorityController(ControllerSession session, PersonnelController operator) {
        // The operator argument is not used, and only the session reaches the controller. A new
        // instance is made on every call and nothing is cached.
        return new AnalysisTableShareAuthorityControllerImpl(session);
    }
}
