/*
 * Describes the shared-role entry under department-role authorization as a privilege type. A
 * single instance supplies the grade-based parent with the external type id, the share-role
 * authority controller and the authority type, and it also supplies fixed texts for the detail
 * node and for log entries.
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

/**
 * 部门角色授权中的共享部门角色详细设置
 *
 */
public class ShareDepRoleAuthPrivilegeType extends DepRoleGradeAuthPrivilegeType {

    /**
     * The only instance, because the private constructor below keeps callers from making others.
     */
    public static final ShareDepRoleAuthPrivilegeType KEY = new ShareDepRoleAuthPrivilegeType();

    private ShareDepRoleAuthPrivilegeType() {

    }

    @Override
    public String externalType() {
        return "shareDepRole";
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return ShareRoleAuthorityController.class;
    }

    @Override
    protected GradeAuthorityController getAuthorityController() throws Exception {
        // Looks the controller up by the same class that externalAuthorityControllerClass returns;
        // the cast throws ClassCastException if the registered controller is not grade-based.
        return (GradeAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(ShareRoleAuthorityController.class);
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return ShareRoleAuthorityType.TYPE;
    }

    @Override
    public String getDetailNodeName(String entityId) {
    		// The entityId is not used, so every entity gets the same two-part path: the localized
    		// dashboard label, a slash, then the localized share label.
    		StringBuilder nodeName = new StringBuilder();
        nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Dashboard"));
        nodeName.append("/");
        nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Share"));

        return new String(nodeName);
    }

    @Override
    public String generatePrivilegeType(AuthorityType authorityType) throws Exception{
       return InterProviderFactory.getProvider().getLocText("Fine-Dec_Privilege_Set");
    }

    @Override
    public String generateOperateType(AuthorityValue authorityValue) throws Exception {
        // Returns the key itself rather than localized text, and does so for every authority
        // value.
        return "Dec-Log_Update";
    }
}
