/*
 * Privilege type for BI templates, identified by external type "bitemp" and backed by the template
 * authority controller fetched from the authority context. Lookups by parent, department/post,
 * custom role and user delegate to that controller and turn its lists into arrays. Clearing by
 * role widens the match from one entity id to templates created by users the operator manages.
 * Assigning checks that the operator manages every creator of the targeted templates. Node names
 * come from the BI provider's report index.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.BITemplateAuthorityController;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.BITemplateAuthority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.solberix.entity.report.ReportIndexEntity;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class BITemplatePrivilegeType extends AbstractExternalPrivilegeType<BITemplateAuthority> {

    /**
     * This is the only instance, because the constructor is private.
     */
    public static final BITemplatePrivilegeType KEY = new BITemplatePrivilegeType();

    private BITemplatePrivilegeType() {
    }

    @Override
    public String externalType() {
        return "bitemp";
    }

    @Override
    public Class<BITemplateAuthority> externalClass() {
        return BITemplateAuthority.class;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return BITemplateAuthorityController.class;
    }

    @Override
    public BITemplateAuthority[] findChildren(String parentId, QueryCondition condition) throws Exception {
        List<BITemplateAuthority> BITemplateAuthorityList = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).findChildren(parentId, condition);
        // Only this lookup maps a null list to an empty array; the other lookups call toArray on
        // the result directly.
        return (BITemplateAuthorityList != null) ? BITemplateAuthorityList.toArray(new BITemplateAuthority[0]) : new BITemplateAuthority[0];
    }

    @Override
    public BITemplateAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {
        String depId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        List<BITemplateAuthority> BITemplateAuthorityList;
        if (StringUtils.isEmpty(postId)) {
            //未指定岗位，按部门查询
            BITemplateAuthorityList = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).findByDepartment(depId, condition);
        } else {
            // When a post is given, records must match both the department and the post.
            BITemplateAuthorityList = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).findByDepartmentAndPost(depId, postId, condition);
        }
        return BITemplateAuthorityList.toArray(new BITemplateAuthority[0]);
    }

    @Override
    public BITemplateAuthority[] findByCustomRole(String roleId, QueryCondition condition) throws Exception {
        List<BITemplateAuthority> BITemplateAuthorityList = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).findByCustomRole(roleId, condition);
        return BITemplateAuthorityList.toArray(new BITemplateAuthority[0]);
    }

    @Override
    public BITemplateAuthority[] findByUser(String username, QueryCondition condition) throws Exception {
        List<BITemplateAuthority> BITemplateAuthorityList = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).findByUser(username, condition);
        return BITemplateAuthorityList.toArray(new BITemplateAuthority[0]);
    }

    /**
     * 清除报表目录下的记录
     */
    @Override
    public void clearByRoleRestriction(Restriction restriction, String loginUserId, RoleType roleType, String id, Set<AuthorityType> authorityTypes) throws Exception {
        // The OR list always starts with an exact match on the given id, so the entity itself is
        // cleared in every branch.
        List<Restriction> orList = Lists.newArrayList(RestrictionFactory.eq("authorityEntityId", id));
        // For the root id, records are also cleared when authorityEntityId is one of the users
        // returned by the grade controller's manager-user condition for the login user. The same
        // applies when it is one of the report indexes those users created; the user subquery is
        // reused as the createBy filter.
        if ("decision-bi-template-root".equals(id)) {
            SubQuery subQuery = new SubQuery(new DataColumn("id"), UserEntity.class,
                    AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).createManagerUserQueryConditionWithNoRole(QueryFactory.create(), loginUserId).getRestriction()
            );
            SubQuery subQuery2 = new SubQuery(new DataColumn("id"), ReportIndexEntity.class,
                    RestrictionFactory.inQuery("createBy", subQuery)
            );
            orList.add(RestrictionFactory.inQuery("authorityEntityId", subQuery));
            orList.add(RestrictionFactory.inQuery("authorityEntityId", subQuery2));
        } else if (AuthorityContext.getInstance().getUserController().getById(id) != null) {
            SubQuery subQuery2 = new SubQuery(new DataColumn("id"), ReportIndexEntity.class,
                    RestrictionFactory.eq("createBy", id)
            );
            orList.add(RestrictionFactory.inQuery("authorityEntityId", subQuery2));
        }
        // The ORed entity match is handed to the controller along with the caller's restriction,
        // role type and authority types; how they combine is decided there.
        AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).clearTemplateAuthority(RestrictionFactory.or(orList), restriction, roleType, authorityTypes);
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "Fine-Authority_BI_Template_Privilege";
    }

    @Override
    public String getDetailNodeName(String entityId) {
        try {
            // A failed lookup, including a null report, is logged as a warning without a stack
            // trace and yields an empty string.
            ReportIndex report = AdaptUtils.getBIProvider().getReportIndexById(entityId);
            return report.getName();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage());
            return StringUtils.EMPTY;
        }
    }

    @Override
    public String getModule() {
        // This is a fixed module key, independent of any entity.
        return "Dec-Template_Authority";
    }

    /**
     * 只有能管理所有模板创建者的用户才有权限编辑报表模板权限
     *
     * @param loginId      当前操作者
     * @param entityIdSet  目标权限成员
     * @param authTypeList 当前权限类型
     * @throws NoPrivilegeException 没权限时抛出
     */
    @Override
    public void checkAssignAuthority(String loginId, Set<String> entityIdSet, Set<AuthorityType> authTypeList) throws NoPrivilegeException {
        Set<String> createByList;
        Set<String> managerUserIds;
        try {
            // Creators of the targeted reports are collected into a set so duplicates collapse;
            // ten reports by two users give two ids.
            createByList = BiSystemContext.getInstance().getReportIndexController().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", entityIdSet)))
                    .stream().map(ReportIndex::getCreateBy).collect(Collectors.toSet());
            // Of those creators, only ids the grade controller lists as manageable by the login
            // user are kept. Any exception in either query is logged and turned into
            // NoPrivilegeException.
            managerUserIds = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).
                    findUserWithNoRole(loginId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", createByList)))
                    .getList().stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new NoPrivilegeException();
        }
        // The check passes when no report matched, e.g. for an empty or unknown id set, or when
        // every creator is managed. With creators {a, b} and managed {a}, it throws; authTypeList
        // is not consulted.
        if (!createByList.isEmpty() && !managerUserIds.containsAll(createByList)) {
            throw new NoPrivilegeException();
        }
    }


}
