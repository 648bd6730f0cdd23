/*
 * Reuses the custom-role grade privilege logic of its parent for the dashboard share permission.
 * It overrides the controller and authority-type hooks with ShareRoleAuthorityController and
 * ShareRoleAuthorityType.TYPE. Its log labels are fixed: the node is always the localized
 * "Dashboard/Share" path, and every change is reported as a privilege setting with the update
 * operation.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.type.ShareRoleAuthorityType;
import com.fr.locale.InterProviderFactory;

public class ShareCustomRoleAuthPrivilegeType extends CustomRoleGradeAuthPrivilegeType {

    public static final ShareCustomRoleAuthPrivilegeType KEY = new ShareCustomRoleAuthPrivilegeType();

    private ShareCustomRoleAuthPrivilegeType() {

    }

    @Override
    public String externalType() {
        return "shareCustomRole";
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return ShareRoleAuthorityController.class;
    }

    @Override
    protected GradeAuthorityController getAuthorityController() throws Exception {
        // The cast requires the share-role controller registered in AuthorityContext to be a
        // GradeAuthorityController; if it is not, the call fails with a ClassCastException.
        return (GradeAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class);
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return ShareRoleAuthorityType.TYPE;
    }

    /**
     * Ignores entityId and returns the same path as the share branch of
     * DashboardPrivilegeType.getDetailNodeName.
     */
    @Override
    public String getDetailNodeName(String entityId) {
        StringBuilder nodeName = new StringBuilder();
        nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Dashboard"));
        nodeName.append("/");
        nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Share"));
        return new String(nodeName);
    }

    /**
     * Ignores the authority type; every type maps to the localized privilege-set text.
     */
    @Override
    public String generatePrivilegeType(AuthorityType authorityType) throws Exception {
        return InterProviderFactory.getProvider().getLocText("Fine-Dec_Privilege_Set");
    }

    /**
     * Every authority value maps to the same update operation key, returned untranslated.
     */
    @Override
    public String generateOperateType(AuthorityValue authorityValue) throws Exception {
        return "Dec-Log_Update";
    }
}
