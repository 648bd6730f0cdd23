/*
 * Carries one role's authority grants: the role type, the role id and a list of AuthorityDetail
 * entries, each pairing an authority type with a value. parse builds it from a web-layer
 * CarrierPrivilegeOperator. It converts each privilege bean's integer type and value, picks the
 * role type through the processor for the carrier type, and resolves the role id, which for
 * department-post carriers needs a lookup through the department controller.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class RoleAuthorityDetail {

    private RoleType roleType; 		// 角色类型

    private String roleId;

    /**
     * Starts as an empty list; the three-argument constructor and setDetails store the list they
     * are given, not a copy.
     */
    private List<AuthorityDetail> details = new ArrayList<AuthorityDetail>(0);

    public RoleAuthorityDetail() {

    }

    public RoleType getRoleType() {
        return roleType;
    }

    public RoleAuthorityDetail(RoleType roleType, String roleId, List<AuthorityDetail> details) {
        this.roleType = roleType;
        this.roleId = roleId;
        this.details = details;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public List<AuthorityDetail> getDetails() {
        return details;
    }

    public void setDetails(List<AuthorityDetail> details) {
        this.details = details;
    }

    public static RoleAuthorityDetail parse(CarrierPrivilegeOperator carrierPrivilegeOperator) {
        RoleAuthorityDetail roleAuthorityDetail = new RoleAuthorityDetail();
        List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
        for (PrivilegeDetailBean privilegeDetailBean : carrierPrivilegeOperator.getValues()) {
            AuthorityType authorityType = AuthorityType.fromInteger(privilegeDetailBean.getPrivilegeType());
            // A bean whose integer maps to a type with integer form 0 is logged and skipped, so it
            // adds no detail.
            if (authorityType.toInteger() == 0) {
                FineLoggerFactory.getLogger().error("authority type error.");
                continue;
            }
            AuthorityDetail authorityDetail = new AuthorityDetail().authorityType(authorityType)
                    .authorityValue(AuthorityValue.fromInteger(privilegeDetailBean.getPrivilegeValue()));
            authorityDetailList.add(authorityDetail);
        }
        roleAuthorityDetail.setDetails(authorityDetailList);
        // The role type is set from the carrier type before the branch below, so both return paths
        // carry it along with the details.
        roleAuthorityDetail.setRoleType(RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierPrivilegeOperator.getCarrierType()).roleType());

        // For a depost carrier, the carrier id encodes a department and a post. That pair is
        // looked up as a DepRole, and the role's own id becomes the role id; any lookup failure is
        // rethrown as a RuntimeException. Other carriers use the carrier id directly.
        if ("depost".equals(carrierPrivilegeOperator.getCarrierType())){
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(carrierPrivilegeOperator.getCarrierId());
            try {
                roleAuthorityDetail.setRoleId(AuthorityContext.getInstance().getDepartmentController().getDepRole(depRole.getDepartmentId(),depRole.getPostId()).getId());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return roleAuthorityDetail;
        }
        roleAuthorityDetail.setRoleId(carrierPrivilegeOperator.getCarrierId());
        return roleAuthorityDetail;
    }

}
