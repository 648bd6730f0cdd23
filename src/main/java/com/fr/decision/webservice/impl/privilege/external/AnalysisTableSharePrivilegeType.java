/*
 * Privilege type for the analysis-table share authority, read through the share authority
 * controller taken from the authority context. Lookups by department/post, custom role and user
 * delegate to that controller and copy each returned list into an array. Child lookups return
 * nothing. Display names, the privilege label and the locale key all come from fixed localized
 * keys.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareAuthorityController;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.AnalysisTableAuthority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 分析表共享
 */
public class AnalysisTableSharePrivilegeType extends AbstractExternalPrivilegeType<AnalysisTableAuthority> {

    public static final AnalysisTableSharePrivilegeType KEY = new AnalysisTableSharePrivilegeType();

    public static final String EXTERNAL_TYPE = "analysisTable";

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return AnalysisTableShareAuthorityController.class;
    }

    @Override
    public String externalType() {
        return EXTERNAL_TYPE;
    }

    @Override
    public Class<AnalysisTableAuthority> externalClass() {
        return AnalysisTableAuthority.class;
    }

    @Override
    public AnalysisTableAuthority[] findChildren(String parentId, QueryCondition condition) throws Exception {
        // Never returns any records, whatever the parent id or condition.
        return new AnalysisTableAuthority[0];
    }

    @Override
    public AnalysisTableAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition queryCondition) throws Exception {
        List<AnalysisTableAuthority> analysisTableAuthorities;
        // With no post id, the dep role is queried by department alone; otherwise the records must
        // match both department and post.
        if (StringUtils.isEmpty(depRole.getPostId())) {
            analysisTableAuthorities = AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class).
                    findByDepartment(depRole.getDepartmentId(), queryCondition);
        } else {
            analysisTableAuthorities = AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class).
                    findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), queryCondition);
        }
        // Passing a zero-length array makes toArray allocate an array of exactly the list's size.
        return analysisTableAuthorities.toArray(new AnalysisTableAuthority[0]);
    }

    @Override
    public AnalysisTableAuthority[] findByCustomRole(String customRoleId, QueryCondition queryCondition) throws Exception {
        // A direct pass-through to the controller's custom-role query, with the condition
        // forwarded unchanged.
        List<AnalysisTableAuthority> analysisTableAuthorities = AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class).
                findByCustomRole(customRoleId, queryCondition);
        return analysisTableAuthorities.toArray(new AnalysisTableAuthority[0]);
    }

    @Override
    public AnalysisTableAuthority[] findByUser(String username, QueryCondition queryCondition) throws Exception {
        List<AnalysisTableAuthority> analysisTableAuthorities = AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class).
                findByUser(username, queryCondition);
        return analysisTableAuthorities.toArray(new AnalysisTableAuthority[0]);
    }

    @Override
    public String getDetailNodeName(String authorityId) {
        StringBuilder nodeName = new StringBuilder();
        nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Dashboard"));
        nodeName.append("/");
        // Only the fixed id analysis-table-share-id gets a name, "<dashboard label>/<share
        // label>". Any other id returns null rather than an empty string, unlike the role types,
        // which return empty on failure.
        if (StringUtils.equals(authorityId, "analysis-table-share-id")) {
            nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Analysis_Table_Share"));
            return new String(nodeName);
        }
        return null;
    }

    @Override
    public String generatePrivilegeType(AuthorityType authorityType) throws Exception {
        // Every authority type maps to the same localized basic-use label, because the argument is
        // never read.
        return InterProviderFactory.getProvider().getLocText("Dec-Basic_Use");
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        // This is the same key used for the second segment of the detail node name.
        return "BI-Authority_Analysis_Table_Share";
    }
}
