package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's post service: the department tree with the posts in it, limited to
 * the department roles the controller lets a user see.
 */
public class PositionService {
    private static final PositionService INSTANCE = new PositionService();

    public static PositionService getInstance() {
        return INSTANCE;
    }

    /**
     * The departments under the parent (the root id for the top), then its posts unless
     * departmentsOnly.
     */
    public List<DepartmentPostBean> getDepPositionsUnderParentDepartment(String userId, PostController controller, String parentId,
                                                                         boolean departmentsOnly) throws Exception {
        List<DepRole> roles = controller.findDepRoles(userId);
        List<DepartmentPostBean> beans = new ArrayList<DepartmentPostBean>();
        for (Department department : DepartmentService.findVisibleChildren(parentId, roles)) {
            boolean parent = !DepartmentService.findVisibleChildren(department.getId(), roles).isEmpty();
            for (DepRole role : roles) {
                parent |= !departmentsOnly && role.getPostId() != null && department.getId().equals(role.getDepartmentId());
            }
            beans.add(bean(department.getId(), department.getName(), parentId, parent));
        }
        for (DepRole role : roles) {
            if (!departmentsOnly && role.getPostId() != null && role.getDepartmentId().equals(parentId)) {
                beans.add(postBean(role));
            }
        }
        return beans;
    }

    /**
     * The departments and posts the user may see whose names contain the keyword.
     */
    public List<DepartmentPostBean> searchDepPositions(String userId, PostController controller, String keyword) throws Exception {
        List<DepartmentPostBean> beans = new ArrayList<DepartmentPostBean>();
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (DepRole role : controller.findDepRoles(userId)) {
            DepartmentPostBean bean;
            if (role.getPostId() != null) {
                bean = postBean(role);
            } else {
                Department department = AuthorityContext.getInstance().getDepartmentController().getById(role.getDepartmentId());
                bean = department == null ? null : bean(department.getId(), department.getName(), department.getParentId(), false);
            }
            if (bean != null && bean.getText() != null && bean.getText().toLowerCase().contains(key)) {
                beans.add(bean);
            }
        }
        return beans;
    }

    public String getPostNameById(String postId) throws Exception {
        Post post = AuthorityContext.getInstance().getPostController().getById(postId);
        return post == null ? StringUtils.EMPTY : post.getName();
    }

    private static DepartmentPostBean postBean(DepRole role) throws Exception {
        return bean(WebServiceUtils.createUniquePostId(role.getDepartmentId(), role.getPostId()), getInstance().getPostNameById(role.getPostId()),
                role.getDepartmentId(), false);
    }

    private static DepartmentPostBean bean(String id, String text, String parentId, boolean parent) {
        DepartmentPostBean bean = new DepartmentPostBean();
        bean.setId(id);
        bean.setText(text);
        bean.setPId(parentId);
        bean.setIsParent(parent);
        return bean;
    }
}
