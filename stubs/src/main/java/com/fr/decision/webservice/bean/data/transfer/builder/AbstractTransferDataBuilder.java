package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's SPI that exports and imports entities of one authority entity type.
 * Carriers travel by name: users by user name, custom roles and posts by name, department roles by
 * the path {root id, department names..., "department@@@post" for a post}.
 */
public abstract class AbstractTransferDataBuilder {
    private static final String ROOT = "decision-dep-root";
    private static final String POST = "@@@";

    public abstract boolean acceptEntityType(int authorityEntityType);

    public abstract List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception;

    public abstract TransferExportEntityDataBean exportEntityData(String entityId);

    public abstract TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception;

    public abstract List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception;

    public abstract List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception;

    public abstract TransferImportDisplayDataBean buildImportData(TransferExportDataBean exportDataBean) throws Exception;

    public abstract List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities);

    public abstract List<TransferEntityDependencyBean> exportExcelDependencies(String entityId) throws Exception;

    /**
     * One bean per authority with its records' carriers named; carriers that no longer exist are left out.
     */
    protected List<TransferEntityAuthoritiesBean> exportEntityAuthorities(Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> map) throws Exception {
        List<TransferEntityAuthoritiesBean> result = new ArrayList<TransferEntityAuthoritiesBean>();
        AuthorityContext context = AuthorityContext.getInstance();
        for (Map.Entry<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> entry : map.entrySet()) {
            TransferEntityAuthoritiesBean bean = new TransferEntityAuthoritiesBean();
            bean.setPrivilegeDetail(entry.getKey());
            for (AuthorityRecord record : entry.getValue()) {
                String id = record.getRoleId();
                if (record.getRoleType() == RoleType.USER) {
                    User user = context.getUserController().getById(id);
                    add(bean.getUsers(), id, user == null ? null : user.getUserName());
                } else if (record.getRoleType() == RoleType.CUSTOM) {
                    CustomRole role = context.getCustomRoleController().getById(id);
                    add(bean.getRoles(), id, role == null ? null : role.getName());
                } else if (record.getRoleType() == RoleType.POST) {
                    Post post = context.getPostController().getById(id);
                    add(bean.getPosts(), id, post == null ? null : post.getName());
                } else if (record.getRoleType() == RoleType.DEP) {
                    DepRole depRole = context.getDepartmentController().getDepRoleById(id);
                    if (depRole != null) {
                        bean.getDeposts().add(getDepRoleCarrierBean(depRole));
                    }
                }
            }
            result.add(bean);
        }
        return result;
    }

    private static void add(List<TransferEntityAuthorityCarrierBean> carriers, String id, String name) {
        if (name != null) {
            carriers.add(new TransferEntityAuthorityCarrierBean(id, new String[]{name}));
        }
    }

    /**
     * The carrier of a department role, named by its path from the root.
     */
    protected TransferEntityAuthorityCarrierBean getDepRoleCarrierBean(DepRole depRole) throws Exception {
        List<String> names = new ArrayList<String>();
        names.add(ROOT);
        if (depRole.getFullPath() != null && !depRole.getFullPath().isEmpty()) {
            for (String departmentId : depRole.getFullPath().split("-_-")) {
                names.add(AuthorityContext.getInstance().getDepartmentController().getById(departmentId).getName());
            }
        }
        Department department = depRole.getDepartmentId() == null ? null
                : AuthorityContext.getInstance().getDepartmentController().getById(depRole.getDepartmentId());
        if (department != null) {
            names.add(department.getName());
            if (depRole.getPostId() != null && !depRole.getPostId().isEmpty()) {
                names.add(department.getName() + POST + AuthorityContext.getInstance().getPostController().getById(depRole.getPostId()).getName());
            }
        }
        return new TransferEntityAuthorityCarrierBean(depRole.getId(), names.toArray(new String[0]));
    }

    /**
     * Looks each carrier up by name in this system, marking it valid and taking this system's id
     * when found.
     */
    protected void checkAuthorityCarriersValid(List<TransferEntityAuthoritiesBean> authorities) throws Exception {
        if (authorities == null) {
            return;
        }
        AuthorityContext context = AuthorityContext.getInstance();
        for (TransferEntityAuthoritiesBean bean : authorities) {
            for (TransferEntityAuthorityCarrierBean carrier : bean.getUsers()) {
                User user = context.getUserController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", carrier.getFullName()[0])));
                valid(carrier, user == null ? null : user.getId());
            }
            for (TransferEntityAuthorityCarrierBean carrier : bean.getRoles()) {
                CustomRole role = context.getCustomRoleController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", carrier.getFullName()[0])));
                valid(carrier, role == null ? null : role.getId());
            }
            for (TransferEntityAuthorityCarrierBean carrier : bean.getPosts()) {
                Post post = context.getPostController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", carrier.getFullName()[0])));
                valid(carrier, post == null ? null : post.getId());
            }
            for (TransferEntityAuthorityCarrierBean carrier : bean.getDeposts()) {
                valid(carrier, findDepRoleId(carrier.getFullName()));
            }
        }
    }

    private static void valid(TransferEntityAuthorityCarrierBean carrier, String id) {
        carrier.setFullNameValid(id != null);
        if (id != null) {
            carrier.setId(id);
        }
    }

    private static String findDepRoleId(String[] fullName) throws Exception {
        if (fullName == null || fullName.length == 0 || !ROOT.equals(fullName[0])) {
            return null;
        }
        String departmentId = null;
        String postId = null;
        for (int i = 1; i < fullName.length; i++) {
            if (i == fullName.length - 1 && fullName[i].contains(POST)) {
                List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(departmentId, QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("name", fullName[i].substring(fullName[i].indexOf(POST) + POST.length()))));
                if (posts.isEmpty()) {
                    return null;
                }
                postId = posts.get(0).getId();
            } else {
                List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findChildren(departmentId, QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("name", fullName[i])));
                if (departments.isEmpty()) {
                    return null;
                }
                departmentId = departments.get(0).getId();
            }
        }
        if (departmentId == null) {
            return AuthorityContext.DEP_ROLE_ROOT;
        }
        DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(departmentId, postId);
        return depRole == null ? null : depRole.getId();
    }
}
