/*
 * Privilege type for analysis-table sharing granted through custom roles, exposed as the single
 * instance KEY because its constructor is private. It binds the external type string to the
 * share-role authority controller class, fetches that controller from the authority context, and
 * reports the share-role authority type. The custom-role grade handling comes from the parent
 * class, which these overrides feed. The class also builds a readable path naming one custom role.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

/**
 * 分析表共享 自定义角色
 */
public class AnalysisTableShareCustomRolePrivilegeType extends CustomRoleGradeAuthPrivilegeType {

    public static final AnalysisTableShareCustomRolePrivilegeType KEY = new AnalysisTableShareCustomRolePrivilegeType();

    public static final String EXTERNAL_TYPE = "analysisTableShareCustomRole";

    private AnalysisTableShareCustomRolePrivilegeType() {

    }

    @Override
    public String externalType() {
        return EXTERNAL_TYPE;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return AnalysisTableShareRoleAuthorityController.class;
    }

    @Override
    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class);
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return AnalysisTableShareRoleAuthorityType.TYPE;
    }

    @Override
    public String getDetailNodeName(String entityId) {
        try {
            // The name is the localized share-role label, a slash, then the role's text, e.g.
            // "<share label>/Sales Managers". Any exception from the role lookup or from reading
            // its text is logged with its stack trace and gives an empty string.
            return InterProviderFactory.getProvider().getLocText("BI-Authority_Analysis_Table_Share_Role") + "/"
                    + CustomRoleService.getInstance().getCustomRole(entityId).getText();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        }
    }
}
