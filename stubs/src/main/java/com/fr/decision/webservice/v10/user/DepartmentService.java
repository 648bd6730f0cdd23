package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's department service.
 */
public class DepartmentService {
    static final String DEP_ROOT = "decision-dep-root";
    private static final DepartmentService INSTANCE = new DepartmentService();

    public static DepartmentService getInstance() {
        return INSTANCE;
    }

    /**
     * The node of all departments; a parent when the user may see some department.
     */
    public DepartmentPostBean getRootDepartment(String userId, DepartmentController controller) throws Exception {
        DepartmentPostBean bean = new DepartmentPostBean();
        bean.setId(DEP_ROOT);
        bean.setText(InterProviderFactory.getProvider().getLocText("Dec-All_Departments"));
        bean.setIsParent(!findVisibleChildren(DEP_ROOT, controller.findDepRoles(userId)).isEmpty());
        return bean;
    }

    /**
     * The names of the department's ancestors and itself joined by "/", "" for the root or an
     * unknown department.
     */
    public String getDepartmentFullPath(String departmentId) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Department department = AuthorityContext.getInstance().getDepartmentController().getById(departmentId); department != null;
             department = department.getParentId() == null ? null : AuthorityContext.getInstance().getDepartmentController().getById(department.getParentId())) {
            names.add(0, department.getName());
        }
        return String.join("/", names);
    }

    /**
     * The departments under the parent (the root id or empty for the top) that hold one of the
     * roles or have one below them.
     */
    static List<Department> findVisibleChildren(String parentId, List<DepRole> roles) throws Exception {
        boolean top = StringUtils.isEmpty(parentId) || DEP_ROOT.equals(parentId);
        List<Department> result = new ArrayList<Department>();
        for (Department department : AuthorityContext.getInstance().getDepartmentController().findChildren(top ? null : parentId, QueryFactory.create())) {
            for (DepRole role : roles) {
                if (department.getId().equals(role.getDepartmentId())
                        || Arrays.asList(StringUtils.isEmpty(role.getFullPath()) ? new String[0] : role.getFullPath().split("-_-")).contains(department.getId())) {
                    result.add(department);
                    break;
                }
            }
        }
        return result;
    }
}
