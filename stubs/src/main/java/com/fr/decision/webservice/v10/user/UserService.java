package com.fr.decision.webservice.v10.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.exception.user.NotLoggedInException;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.user.event.AdminInitEvent;
import com.fr.event.EventDispatcher;
import com.fr.stable.StringUtils;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's user service. Sign-in is a plain stand-in: the request names its user
 * in the header "X-User" or the parameter "user".
 */
public class UserService {
    private static final UserService INSTANCE = new UserService();
    private static final String DEP_ROOT = "decision-dep-root";
    private static final String PATH_SEPARATOR = "-_-";

    public static UserService getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the personnel with the seed's "users", "departments", "posts" and "customRoles" and
     * fires AdminInitEvent.ADD for each administrator.
     */
    public static void load(String json) {
        JsonNode seed;
        try {
            seed = new ObjectMapper().readTree(json);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        DAOSession session = new DAOSession();
        for (Class<?> table : new Class<?>[]{UserEntity.class, ExtraPropertyEntity.class, CustomRoleEntity.class, PostEntity.class,
                DepartmentEntity.class, DepRoleEntity.class, UserRoleMiddleEntity.class}) {
            session.remove(QueryFactory.create(), table);
        }
        Map<String, String> parents = new HashMap<String, String>();
        for (JsonNode node : seed.path("departments")) {
            DepartmentEntity entity = new DepartmentEntity();
            entity.setId(node.path("id").asText());
            entity.setName(node.path("name").asText());
            entity.setParentId(node.path("parentId").textValue());
            session.persist(entity);
            parents.put(entity.getId(), entity.getParentId());
        }
        addDepRole(session, AuthorityContext.DEP_ROLE_ROOT, DEP_ROOT, null, parents);
        for (String departmentId : parents.keySet()) {
            addDepRole(session, UUIDUtil.generate(), departmentId, null, parents);
        }
        for (JsonNode node : seed.path("posts")) {
            PostEntity entity = new PostEntity();
            entity.setId(node.path("id").asText());
            entity.setName(node.path("name").asText());
            session.persist(entity);
        }
        for (JsonNode node : seed.path("customRoles")) {
            CustomRoleEntity entity = new CustomRoleEntity();
            entity.setId(node.path("id").asText());
            entity.setName(node.path("name").asText());
            session.persist(entity);
        }
        List<String> admins = new ArrayList<String>();
        for (JsonNode node : seed.path("users")) {
            UserEntity entity = new UserEntity();
            entity.setId(node.path("id").asText());
            entity.setUserName(node.path("userName").asText());
            entity.setRealName(node.path("realName").textValue());
            entity.setPassword(node.path("password").textValue());
            entity.setEmail(node.path("email").textValue());
            entity.setMobile(node.path("mobile").textValue());
            entity.setAdmin(node.path("admin").asBoolean());
            session.persist(entity);
            for (JsonNode membership : node.path("departments")) {
                String departmentId = membership.path("departmentId").asText();
                String postId = membership.path("postId").textValue();
                addMember(session, entity.getId(), depRoleId(session, departmentId, null, parents), RoleType.DEP);
                if (StringUtils.isNotEmpty(postId)) {
                    addMember(session, entity.getId(), depRoleId(session, departmentId, postId, parents), RoleType.DEP);
                }
            }
            for (JsonNode role : node.path("customRoles")) {
                addMember(session, entity.getId(), role.asText(), RoleType.CUSTOM);
            }
            if (entity.isAdmin()) {
                admins.add(entity.getId());
            }
        }
        try {
            for (String admin : admins) {
                EventDispatcher.fire(AdminInitEvent.ADD, getInstance().getUserByUserId(admin));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String depRoleId(DAOSession session, String departmentId, String postId, Map<String, String> parents) {
        for (DepRoleEntity entity : session.find(QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId)), DepRoleEntity.class)) {
            if (postId == null ? entity.getPostId() == null : postId.equals(entity.getPostId())) {
                return entity.getId();
            }
        }
        return addDepRole(session, UUIDUtil.generate(), departmentId, postId, parents);
    }

    private static String addDepRole(DAOSession session, String id, String departmentId, String postId, Map<String, String> parents) {
        StringBuilder path = new StringBuilder();
        for (String parent = parents.get(departmentId); parent != null; parent = parents.get(parent)) {
            path.insert(0, path.length() == 0 ? parent : parent + PATH_SEPARATOR);
        }
        DepRoleEntity entity = new DepRoleEntity();
        entity.setId(id);
        entity.setDepartmentId(departmentId);
        entity.setPostId(postId);
        entity.setFullPath(path.toString());
        session.persist(entity);
        return id;
    }

    private static void addMember(DAOSession session, String userId, String roleId, RoleType roleType) {
        UserRoleMiddleEntity entity = new UserRoleMiddleEntity();
        entity.setId(UUIDUtil.generate());
        entity.setUserId(userId);
        entity.setRoleId(roleId);
        entity.setRoleType(roleType);
        session.persist(entity);
    }

    /**
     * The id of the request's user; NotLoggedInException when it names none or an unknown one.
     */
    public String getCurrentUserId(HttpServletRequest req) throws Exception {
        return getUserByRequest(req).getId();
    }

    public String getCurrentUserIdFromCookie(HttpServletRequest req) throws Exception {
        return getCurrentUserId(req);
    }

    public User getUserByRequest(HttpServletRequest req) throws Exception {
        User user = getUserByRequestCookie(req);
        if (user == null) {
            throw new NotLoggedInException();
        }
        return user;
    }

    /**
     * The request's user, or null.
     */
    public User getUserByRequestCookie(HttpServletRequest req) throws Exception {
        String userName = req.getHeader("X-User");
        if (StringUtils.isEmpty(userName)) {
            userName = req.getParameter("user");
        }
        return StringUtils.isEmpty(userName) ? null : getUserByUserName(userName);
    }

    public User getUserByUserId(String userId) throws Exception {
        return AuthorityContext.getInstance().getUserController().getById(userId);
    }

    public User getUserByUserName(String userName) throws Exception {
        return AuthorityContext.getInstance().getUserController().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userName", userName)));
    }

    public boolean isAdmin(String userId) {
        UserEntity entity = new DAOSession().getById(userId, UserEntity.class);
        return entity != null && entity.isAdmin();
    }

    public List<String> getAdminUserIdList() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (UserEntity entity : new DAOSession().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("admin", true)), UserEntity.class)) {
            ids.add(entity.getId());
        }
        return ids;
    }

    /**
     * The user's details, or null for an unknown user.
     */
    public UserDetailInfoBean getUserDetailInfoByUserId(String userId) throws Exception {
        User user = getUserByUserId(userId);
        if (user == null) {
            return null;
        }
        UserDetailInfoBean bean = new UserDetailInfoBean();
        bean.setId(user.getId());
        bean.setUserName(user.getUserName());
        bean.setRealName(user.getRealName());
        bean.setDisplayName(user.getDisplayName());
        bean.setEmail(user.getEmail());
        bean.setMobile(user.getMobile());
        return bean;
    }

    /**
     * The page of the users the controller lets the user see that match the search and every
     * restriction: "items" (UserBean list) and "total". All users of the stand-in are enabled, so
     * enabledOnly changes nothing.
     */
    public Map<String, Object> getAllUsers(String userId, UserController controller, UserSearchBean search, boolean enabledOnly,
                                           Restriction[] restrictions) throws Exception {
        QueryCondition condition = QueryFactory.create();
        for (Restriction restriction : restrictions) {
            condition.addRestriction(restriction);
        }
        DataList<User> users = controller.findPageUsers(userId, new UserPageQueryBasicParam(search.getPage(), search.getCount(), search.getKeyword()), condition);
        List<UserBean> items = new ArrayList<UserBean>();
        for (User user : users.getList()) {
            UserBean bean = new UserBean();
            bean.setId(user.getId());
            bean.setUserName(user.getUserName());
            bean.setRealName(user.getRealName());
            bean.setEmail(user.getEmail());
            bean.setMobile(user.getMobile());
            items.add(bean);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", items);
        result.put("total", users.getTotalCount());
        return result;
    }
}
