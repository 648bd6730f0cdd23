/*
 * Ties the AUTH_TYPE of AnalysisTableShareRoleAuthorityControllerImpl, the GradeAuthority data
 * class and the controller interface together. It builds one new controller per call from the
 * session and the acting PersonnelController.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityControllerImpl;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 数据表共享角色权限提供者
 */
public class AnalysisTableShareRoleAuthorityOperator implements AuthorityOperatorProvider<GradeAuthority> {
    @Override
    public int getAuthorityEntityType() {
        return AnalysisTableShareRoleAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<GradeAuthority>> getControllerInterfaceClass() {
        // Callers get the interface; the concrete class appears only in createAuthorityController
        // and as the source of the type value.
        return AnalysisTableShareRoleAuthorityController.class;
    }

    @Override
    public Class<GradeAuthority> getAuthorityDataClass() {
        return GradeAuthority.class;
    }

    @Override
    public AuthorityController<GradeAuthority> createAuthorityController(ControllerSession session, PersonnelController operator) {
        // Passes the operator through, unlike the provider for AnalysisTableAuthority. The
        // controller is therefore built with the acting person as well as the session.
        return new AnalysisTableShareRoleAuthorityControllerImpl(session, operator);
    }
}
