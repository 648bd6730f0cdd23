/*
 * Controller for analysis-table share roles, which supplies entity type 207 and the share-role
 * authority type. AbstractShareRoleController turns role accept and reject details into user query
 * conditions, and GradeAuthorityControllerImpl supplies the rest of the behaviour.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;

public class AnalysisTableShareRoleAuthorityControllerImpl extends AbstractShareRoleController implements AnalysisTableShareRoleAuthorityController {
    public static final int AUTH_TYPE = 207;

    public AnalysisTableShareRoleAuthorityControllerImpl(ControllerSession session, PersonnelController personnelController) {
        super(session, personnelController);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return AnalysisTableShareRoleAuthorityType.TYPE;
    }

}
