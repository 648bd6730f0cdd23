package com.fr.decision.webservice.v10.authority;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.stable.StringUtils;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's authority service: reads and writes the authority of carriers on the
 * entities of an external privilege type, through the type registered under that name. Carrier
 * types are "user", "role" (custom role) and "depost" (department, or "departmentId@@@postId").
 */
public class AuthorityService {
    private static final AuthorityService INSTANCE = new AuthorityService();

    private final DAOSession session = new DAOSession();

    public static AuthorityService getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the seed's "authority" records, as the platform's privilege pages would: each names
     * its carrier (carrierType and carrierId), entity (entityType and entityId), authorityType and
     * value (1 accept, 2 reject). Users, departments, posts and custom roles must be loaded first,
     * and the plug-in started, which registers its authority types; a record of a type that is not
     * registered is skipped, as the privilege pages skip it.
     */
    public static void load(String json) throws Exception {
        for (JsonNode node : new ObjectMapper().readTree(json).path("authority")) {
            String carrierType = node.path("carrierType").asText();
            String carrierId = node.path("carrierId").asText();
            RoleType roleType = "role".equals(carrierType) ? RoleType.CUSTOM : "depost".equals(carrierType) ? RoleType.DEP : RoleType.USER;
            if (roleType == RoleType.DEP) {
                DepRole parsed = WebServiceUtils.parseUniqueDepartmentPostId(carrierId);
                DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(parsed.getDepartmentId(), parsed.getPostId());
                if (depRole == null) {
                    throw new IllegalArgumentException("no department or post " + carrierId);
                }
                carrierId = depRole.getId();
            }
            AuthorityType type = AuthorityType.fromInteger(node.path("authorityType").asInt());
            if (type.toInteger() != 0) {
                INSTANCE.session.merge(EntityConvertUtil.toAuthorityEntity(new AuthorityRecord().roleType(roleType).roleId(carrierId)
                        .authorityEntityType(node.path("entityType").asInt()).authorityEntityId(node.path("entityId").asText())
                        .authorityType(type).authority(AuthorityValue.fromInteger(node.path("value").asInt()))));
            }
        }
    }

    /**
     * The carrier's values on the children of the operator's entity (or on the entity ids when
     * given), by entity id.
     */
    public Map<String, PrivilegeDetailBean[]> getAuthorityEntityByCarrier(PrivilegeOperator operator) throws Exception {
        AbstractExternalPrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType(operator.getEntityType());
        List<String> ids = new ArrayList<String>();
        if (operator.getEntityIds() != null) {
            ids.addAll(operator.getEntityIds());
        } else {
            for (BaseAuthority child : type.findChildren(operator.getEntityId(), QueryFactory.create())) {
                ids.add(child.getId());
            }
        }
        Map<String, PrivilegeDetailBean[]> result = new LinkedHashMap<String, PrivilegeDetailBean[]>();
        for (String id : ids) {
            result.put(id, new PrivilegeDetailBean[0]);
        }
        RoleTypePrivilegeProcessor processor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(operator.getCarrierType());
        for (BaseAuthority authority : processor.findExternalAuthority(operator.getCarrierId(), type,
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)))) {
            result.put(authority.getId(), toBeans(authority.getAuthorityDetailList()));
        }
        return result;
    }

    /**
     * The values of each of the operator's carriers on its entity, by carrier id.
     */
    public Map<String, PrivilegeDetailBean[]> getAuthorityCarrierByEntity(PrivilegeOperator operator) throws Exception {
        AbstractExternalPrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType(operator.getEntityType());
        RoleTypePrivilegeProcessor processor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(operator.getCarrierType());
        Map<String, PrivilegeDetailBean[]> result = new LinkedHashMap<String, PrivilegeDetailBean[]>();
        List<String> carrierIds = operator.getCarrierIds() != null ? operator.getCarrierIds() : Collections.singletonList(operator.getCarrierId());
        for (String carrierId : carrierIds) {
            PrivilegeDetailBean[] values = new PrivilegeDetailBean[0];
            for (BaseAuthority authority : processor.findExternalAuthority(carrierId, type,
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", operator.getEntityId())))) {
                // A controller may add nodes of its own to a found list; only the entity counts.
                if (operator.getEntityId().equals(authority.getId())) {
                    values = toBeans(authority.getAuthorityDetailList());
                }
            }
            result.put(carrierId, values);
        }
        return result;
    }

    public void checkUserAssignAuthority(String userId, Set<String> entityIds, Set<AuthorityType> authorityTypes, String externalType) throws Exception {
        RoleTypePrivilegeProcessFactory.getExternalPrivilegeType(externalType).checkAssignAuthority(userId, entityIds, authorityTypes);
    }

    /**
     * Writes the bean's values of the carrier (bean id) on the entity; values of unknown types are
     * skipped.
     */
    public void updateCarrierAuthorityByEntity(String userId, PrivilegeController controller, String carrierType, String entityId,
                                               PrivilegeBean privilege, String externalType) throws Exception {
        List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
        for (PrivilegeDetailBean value : privilege.getValues()) {
            AuthorityType type = AuthorityType.fromInteger(value.getPrivilegeType());
            if (type.toInteger() != 0) {
                details.add(new AuthorityDetail().authorityType(type).authorityValue(AuthorityValue.fromInteger(value.getPrivilegeValue())));
            }
        }
        controller.updateCarrierAuthority(userId, carrierType, privilege.getId(), entityId, details.toArray(new AuthorityDetail[0]), externalType);
    }

    /**
     * The users holding an accepted value on the operator's entity, among those the controller lets
     * the user see, matching the restrictions and keyword: one page (from 1) of them and their
     * count, {"user": carriers with UserBean, "total": count}.
     */
    public Map<String, Object> getCarriersByEntity(String userId, UserController controller, PrivilegeOperator operator, int page, int count,
                                                   String keyword, Restriction[] restrictions) throws Exception {
        Map<String, PrivilegeDetailBean[]> values = recordValues(operator, RoleType.USER, true);
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", values.keySet()));
        for (Restriction restriction : restrictions) {
            condition.addRestriction(restriction);
        }
        DataList<User> users = controller.findPageUsers(userId, new UserPageQueryBasicParam(page, count, keyword), condition);
        List<CarrierBean> beans = new ArrayList<CarrierBean>();
        for (User user : users.getList()) {
            UserBean bean = new UserBean();
            bean.setId(user.getId());
            bean.setUserName(user.getUserName());
            bean.setRealName(user.getRealName());
            beans.add(new CarrierBean(user.getId(), null, user.getRealName(), bean, value(values, user.getId())));
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("user", beans);
        result.put("total", users.getTotalCount());
        return result;
    }

    /**
     * The carriers of the operator's type that match the condition and keyword, one page (from 1)
     * of them with their values on the entity: {"items": carriers, "total": count}.
     */
    public Map<String, Object> getCarriersByEntity(PrivilegeOperator operator, int page, int count, String keyword, QueryCondition condition) throws Exception {
        RoleType roleType = "role".equals(operator.getCarrierType()) ? RoleType.CUSTOM : RoleType.USER;
        return carriers(operator, page, count, keyword, condition, recordValues(operator, roleType, false));
    }

    private Map<String, Object> carriers(PrivilegeOperator operator, int page, int count, String keyword,
                                         QueryCondition condition, Map<String, PrivilegeDetailBean[]> values) throws Exception {
        boolean role = "role".equals(operator.getCarrierType());
        if (StringUtils.isNotEmpty(keyword)) {
            condition.addRestriction(role ? RestrictionFactory.like("name", keyword)
                    : RestrictionFactory.or(RestrictionFactory.like("userName", keyword), RestrictionFactory.like("realName", keyword)));
        }
        List<CarrierBean> beans = new ArrayList<CarrierBean>();
        if (role) {
            for (CustomRoleEntity entity : session.find(condition, CustomRoleEntity.class)) {
                beans.add(new CarrierBean(entity.getId(), null, entity.getName(), entity.getName(), value(values, entity.getId())));
            }
        } else {
            for (UserEntity entity : session.find(condition, UserEntity.class)) {
                UserBean user = new UserBean();
                user.setId(entity.getId());
                user.setUserName(entity.getUserName());
                user.setRealName(entity.getRealName());
                beans.add(new CarrierBean(entity.getId(), null, entity.getRealName(), user, value(values, entity.getId())));
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        int from = Math.min(beans.size(), Math.max(0, (page - 1) * count));
        result.put("items", new ArrayList<CarrierBean>(beans.subList(from, Math.min(beans.size(), from + count))));
        result.put("total", beans.size());
        return result;
    }

    /**
     * The departments and their posts that match the condition (on department role rows), as a
     * tree under the top departments, with their values on the entity.
     */
    public List<CarrierBean> getDepartmentPostTreeByEntity(String entityId, String externalType, QueryCondition condition) throws Exception {
        PrivilegeOperator operator = new PrivilegeOperator("depost", null, entityId, externalType);
        Map<String, PrivilegeDetailBean[]> values = recordValues(operator, RoleType.DEP, false);
        List<CarrierBean> beans = new ArrayList<CarrierBean>();
        for (DepRoleEntity entity : session.find(condition, DepRoleEntity.class)) {
            if (AuthorityContext.DEP_ROLE_ROOT.equals(entity.getId())) {
                continue;
            }
            boolean post = StringUtils.isNotEmpty(entity.getPostId());
            String id = post ? WebServiceUtils.createUniquePostId(entity.getDepartmentId(), entity.getPostId()) : entity.getDepartmentId();
            String[] path = StringUtils.isEmpty(entity.getFullPath()) ? new String[0] : entity.getFullPath().split("-_-");
            String pId = post ? entity.getDepartmentId() : path.length == 0 ? null : path[path.length - 1];
            beans.add(new CarrierBean(id, pId, ControllerFactory.getDepartmentPostNameById(id), null, value(values, entity.getId())));
        }
        return beans;
    }

    private static PrivilegeDetailBean[] value(Map<String, PrivilegeDetailBean[]> values, String id) {
        PrivilegeDetailBean[] value = values.get(id);
        return value == null ? new PrivilegeDetailBean[0] : value;
    }

    /**
     * The values the roles of the type hold on the operator's entity, by role id; with accepted
     * only, the roles holding some accepted value.
     */
    private Map<String, PrivilegeDetailBean[]> recordValues(PrivilegeOperator operator, RoleType roleType, boolean acceptedOnly) throws Exception {
        Map<String, List<AuthorityDetail>> details = new LinkedHashMap<String, List<AuthorityDetail>>();
        AbstractExternalPrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType(operator.getEntityType());
        for (AuthorityRecord record : type.controller().findAuthorityRecord(operator.getEntityId())) {
            if (record.getRoleType() == roleType && (!acceptedOnly || record.getAuthority() == AuthorityValue.ACCEPT)) {
                details.computeIfAbsent(record.getRoleId(), k -> new ArrayList<AuthorityDetail>()).add(
                        new AuthorityDetail().authorityType(record.getAuthorityType()).authorityValue(record.getAuthority()));
            }
        }
        Map<String, PrivilegeDetailBean[]> result = new LinkedHashMap<String, PrivilegeDetailBean[]>();
        for (Map.Entry<String, List<AuthorityDetail>> entry : details.entrySet()) {
            result.put(entry.getKey(), toBeans(entry.getValue()));
        }
        return result;
    }

    private static PrivilegeDetailBean[] toBeans(List<AuthorityDetail> details) {
        List<PrivilegeDetailBean> beans = new ArrayList<PrivilegeDetailBean>();
        if (details != null) {
            for (AuthorityDetail detail : details) {
                beans.add(new PrivilegeDetailBean(detail.getAuthorityType().toInteger(), detail.getAuthorityValue().toInteger()));
            }
        }
        return beans.toArray(new PrivilegeDetailBean[0]);
    }
}
