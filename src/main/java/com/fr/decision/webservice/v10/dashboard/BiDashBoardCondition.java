/*
 * Holds the filter criteria for dashboard queries: departments, custom roles, user ids, hangout
 * types, a yyyy-MM-dd date range and paging values, mapped through Jackson. filterUsers turns the
 * department and custom-role criteria into lists of user ids by querying the authority
 * controllers. It intersects those two lists, then narrows the result to the explicit user list
 * when that list is non-empty. An empty department or role list is passed to the intersection
 * helper as null rather than as an empty list.
 */
package com.fr.decision.webservice.v10.dashboard;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.data.report.FineHangoutType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;
import com.fr.third.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BiDashBoardCondition implements Serializable {
    private static final long serialVersionUID = 6953449754245340868L;

    private List<String> departments = new ArrayList<String>();
    private List<String> customRoles = new ArrayList<String>();
    private List<String> users = new ArrayList<String>();
    private List<FineHangoutType> hangout = new ArrayList<FineHangoutType>();

    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date start;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date end;

    private int page;
    private int count;

    /**
     * userName is the requesting user. It decides which controller resolves the department
     * members.
     */
    List<String> filterUsers(String userName) throws Exception {
        List<String> departmentUsers = createDepartmentUsers(userName);
        List<String> customRoleUsers = createCustomRoleUsers();
        // Either argument may be null here when its criterion list is empty.
        List<String> commonUsers = CollectionUtil.getIntersection(departmentUsers, customRoleUsers);
        // An empty users list means no explicit user restriction is applied.
        if (users.isEmpty()) {
            return commonUsers;
        } else {
            return CollectionUtil.getIntersection(users, commonUsers);
        }
    }

    private List<String> createDepartmentUsers(String userName) throws Exception {
        if (!departments.isEmpty()) {
            User user = UserService.getInstance().getUserByUserName(userName);
            // Only a user who is found by name and is not an admin uses the grade-manager query.
            // Unknown users and admins query through the plain user controller.
            boolean isGradeManagerUser = user != null && !UserService.getInstance().isAdmin(user.getId());
            List<String> selectUsers = new ArrayList<String>();
            // A set is used so that repeated departments resolve to a single id. Entries that
            // resolve to no DepRole are dropped.
            Set<String> depRoleIds = new HashSet<String>();
            for (String department : departments) {
                DepRole depRole = null;
                // "dep@@@post" looks up the department plus position from the first two parts and
                // ignores any further parts. A plain entry, or "dep@@@", uses an empty position.
                if (department.contains("@@@")) {
                    // The -1 limit keeps trailing empty parts. Without it, "dep@@@" would split
                    // into one element and strings[1] would throw.
                    String[] strings = department.split("@@@", -1);
                    depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(strings[0], strings[1]);
                } else {
                    depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(department, "");
                }
                if (depRole != null) {
                    depRoleIds.add(depRole.getId());
                }
            }
            // The grade-manager query is scoped by userName. The other branch finds every user in
            // the resolved department roles.
            DataList<User> allUsers = isGradeManagerUser
                    ? AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findInDepRole(userName, depRoleIds, false, QueryFactory.create())
                    : AuthorityContext.getInstance().getUserController().findInDepRole(depRoleIds, false, QueryFactory.create());
            addUsers(allUsers, selectUsers);
            return selectUsers;
        } else {
            return null;
        }
    }

    private List<String> createCustomRoleUsers() throws Exception {
        if (!customRoles.isEmpty()) {
            List<String> selectUsers = new ArrayList<String>();
            for (String customRole : customRoles) {
                // Each role is queried separately and its users are appended. A user who holds two
                // listed roles therefore appears twice.
                DataList<User> allUsers = AuthorityContext.getInstance().getUserController().findByCustomRole(customRole, QueryFactory.create());
                addUsers(allUsers, selectUsers);
            }
            return selectUsers;
        } else {
            return null;
        }
    }

    /**
     * A null DataList, or one with a null inner list, adds nothing.
     */
    private void addUsers(DataList<User> dataList, List<String> selectUsers) {
        if (dataList != null && dataList.getList() != null) {
            for (User user : dataList.getList()) {
                selectUsers.add(user.getId());
            }
        }
    }

    public List<String> getDepartments() {
        return departments;
    }

    public void setDepartments(List<String> departments) {
        this.departments = departments;
    }

    public List<String> getCustomRoles() {
        return customRoles;
    }

    public void setCustomRoles(List<String> customRoles) {
        this.customRoles = customRoles;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public List<FineHangoutType> getHangout() {
        return hangout;
    }

    public void setHangout(List<FineHangoutType> hangout) {
        this.hangout = hangout;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
