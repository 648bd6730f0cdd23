/*
 * Singleton post controller for analysis-table sharing. It reuses the inherited post handling but
 * swaps in the share-role authority controller and the share-role authority type.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;
import com.fr.decision.webservice.v10.user.controller.CommonPostController;

public class AnalysisTableSharePostController extends CommonPostController {

    /**
     * The only instance; callers use this constant because the constructor is private.
     */
    public static final AnalysisTableSharePostController KEY =
            new AnalysisTableSharePostController();

    /**
     * 构造函数私有化
     */
    private AnalysisTableSharePostController() {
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
