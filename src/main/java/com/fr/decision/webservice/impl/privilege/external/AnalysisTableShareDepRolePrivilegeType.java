/*
 * Privilege type for analysis-table sharing granted through department roles, exposed as the
 * single instance KEY because its constructor is private. It uses the same share-role controller
 * class and authority type as the custom-role variant; only the parent class and the detail name
 * differ. Grade handling for department roles comes from the parent, which calls these overrides
 * to find the controller and type.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

/**
 * 分析表共享 部门角色
 */
public class AnalysisTableShareDepRolePrivilegeType extends DepRoleGradeAuthPrivilegeType {

    public static final AnalysisTableShareDepRolePrivilegeType KEY = new AnalysisTableShareDepRolePrivilegeType();

    public static final String EXTERNAL_TYPE = "analysisTableShareDepRole";

    private AnalysisTableShareDepRolePrivilegeType() {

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
            // The dep role id resolves to a department, whose full path follows the localized
            // share-role and all-departments labels. For example, the path "HQ/Finance" gives
            // "<share>/<all departments>/HQ/Finance". An empty path adds no trailing slash, and
            // the role's post never appears in the name.
            DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(entityId);
            String fullPath = DepartmentService.getInstance().getDepartmentFullPath(depRole.getDepartmentId());
            return InterProviderFactory.getProvider().getLocText("BI-Authority_Analysis_Table_Share_Role") + "/"
                    + InterProviderFactory.getProvider().getLocText("Dec-All_Departments")
                    + (StringUtils.isEmpty(fullPath) ? StringUtils.EMPTY : ("/" + fullPath));
        } catch (Exception e) {
            // Any exception while resolving the role, the department path or the labels is logged
            // with its stack trace and yields an empty string.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        }
    }
}
