/*
 * Singleton custom-role controller for analysis-table sharing. It keeps the inherited custom-role
 * handling and only points it at the share-role authority controller and the share-role authority
 * type.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;
import com.fr.decision.webservice.v10.user.controller.CommonCustomRoleController;

/**
 * 共享管理用角色权限控制器
 *
 */
public class AnalysisTableShareCustomRoleController extends CommonCustomRoleController {

    /**
     * The only instance, since the constructor is private.
     */
    public static final AnalysisTableShareCustomRoleController KEY =
            new AnalysisTableShareCustomRoleController();

    private AnalysisTableShareCustomRoleController() {
    }

    /**
     * Looked up from AuthorityContext on each call rather than cached.
     */
    @Override
    protected AnalysisTableShareRoleAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class);
    }

    protected AuthorityType getAuthorityType() {
        return AnalysisTableShareRoleAuthorityType.TYPE;
    }

}
