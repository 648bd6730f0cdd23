package com.fr.decision.webservice.utils;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.controller.CommonUserController;
import com.fr.decision.webservice.v10.user.controller.SuperUserController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's factory of web service controllers (the admin's or an ordinary
 * user's) and its authority conversions.
 */
public class ControllerFactory {
    private static final ControllerFactory INSTANCE = new ControllerFactory();

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    public UserController getUserController(String userId) throws Exception {
        return UserService.getInstance().isAdmin(userId) ? SuperUserController.KEY : CommonUserController.KEY;
    }

    /**
     * The department's name, followed by "-" and the post's name for a post carrier id.
     */
    public static String getDepartmentPostNameById(String id) throws Exception {
        DepRole role = WebServiceUtils.parseUniqueDepartmentPostId(id);
        Department department = AuthorityContext.getInstance().getDepartmentController().getById(role.getDepartmentId());
        String name = department == null ? "" : department.getName();
        if (role.getPostId() != null && !role.getPostId().isEmpty()) {
            name = name + "-" + PositionService.getInstance().getPostNameById(role.getPostId());
        }
        return name;
    }

    /**
     * The bean's privilege values as authority details; null when it has none.
     */
    public static List<AuthorityDetail> getAuthorityDetailsFromPrivilege(PrivilegeBean privilegeBean) {
        if (privilegeBean == null || privilegeBean.getValues() == null) {
            return null;
        }
        List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
        for (PrivilegeDetailBean bean : privilegeBean.getValues()) {
            details.add(new AuthorityDetail().authorityType(AuthorityType.fromInteger(bean.getPrivilegeType()))
                    .authorityValue(AuthorityValue.fromInteger(bean.getPrivilegeValue())));
        }
        return details;
    }

    public static List<PrivilegeDetailBean> transferAuthorityDetails2PrivilegeDetails(List<AuthorityDetail> details) {
        List<PrivilegeDetailBean> beans = new ArrayList<PrivilegeDetailBean>();
        if (details != null) {
            for (AuthorityDetail detail : details) {
                beans.add(new PrivilegeDetailBean(detail.getAuthorityType().toInteger(), detail.getAuthorityValue().toInteger()));
            }
        }
        return beans;
    }

    /**
     * ACCEPT when any detail of the authority accepts, else REJECT when any rejects, else NONE.
     */
    public static AuthorityValue getAuthorityValue(BaseAuthority authority) {
        AuthorityValue value = AuthorityValue.NONE;
        if (authority.getAuthorityDetailList() != null) {
            for (AuthorityDetail detail : authority.getAuthorityDetailList()) {
                if (detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                    return AuthorityValue.ACCEPT;
                }
                if (detail.getAuthorityValue() == AuthorityValue.REJECT) {
                    value = AuthorityValue.REJECT;
                }
            }
        }
        return value;
    }
}
