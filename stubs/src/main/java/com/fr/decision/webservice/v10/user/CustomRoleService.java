package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.bean.user.CustomRoleBean;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's custom role service.
 */
public class CustomRoleService {
    private static final CustomRoleService INSTANCE = new CustomRoleService();

    public static CustomRoleService getInstance() {
        return INSTANCE;
    }

    /**
     * The page (from 1) of the custom roles the controller lets the user see whose names contain
     * the keyword: "items" (CustomRoleBean list) and "total".
     */
    public Map<String, Object> getCustomRoleList(String userId, CustomRoleController controller, int page, int count, String keyword) throws Exception {
        QueryCondition condition = QueryFactory.create();
        if (StringUtils.isNotEmpty(keyword)) {
            condition.addRestriction(RestrictionFactory.like("name", keyword));
        }
        List<CustomRole> roles = controller.findCustomRoles(userId, condition);
        int from = count > 0 ? Math.min(roles.size(), (Math.max(page, 1) - 1) * count) : 0;
        int to = count > 0 ? Math.min(roles.size(), from + count) : roles.size();
        List<CustomRoleBean> items = new ArrayList<CustomRoleBean>();
        for (CustomRole role : roles.subList(from, to)) {
            items.add(bean(role));
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", items);
        result.put("total", roles.size());
        return result;
    }

    /**
     * The custom role, or null when there is none.
     */
    public CustomRoleBean getCustomRole(String id) throws Exception {
        CustomRole role = AuthorityContext.getInstance().getCustomRoleController().getById(id);
        return role == null ? null : bean(role);
    }

    private static CustomRoleBean bean(CustomRole role) {
        CustomRoleBean bean = new CustomRoleBean();
        bean.setId(role.getId());
        bean.setText(role.getName());
        return bean;
    }
}
