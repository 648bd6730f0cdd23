/*
 * Wraps package row filters held by the BiSystemContext as authority objects, and stores authority
 * records tagged with this controller's entity type through the session's authority DAO. Filter
 * lookups go to the unwrapped PackRowFilterController, while record reads, writes and deletes go
 * to the DAO. getUserRelatePackRowFilterIds gathers every role id a user holds, including the
 * ancestors of their department roles, then returns the ids of filters bound to any of those
 * roles.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.PackRowFilterAuthority;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.controller.PackRowFilterController;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackRowFilterAuthorityControllerImpl
        extends BaseExternalAuthorityController<PackRowFilterAuthority>
        implements PackRowFilterAuthorityController {
    /**
     * Written into and matched against the authorityEntityType column, which keeps this
     * controller's records apart from those of other controllers sharing the same DAO.
     */
    public static final int AUTH_TYPE = 202;

    public PackRowFilterAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    public PackRowFilterAuthority getById(String id) throws Exception {
        PackageRowFilter rowFilter = BiSystemContext.getInstance()
                .unWrap(PackRowFilterController.class).getById(id);
        FineLoggerFactory.getLogger().debug("Found package row filter by id {}", id);
        return new PackRowFilterAuthority().filter(rowFilter);
    }

    @Override
    public List<PackRowFilterAuthority> find(QueryCondition queryCondition) throws Exception {
        List<PackageRowFilter> list = BiSystemContext.getInstance().unWrap(PackRowFilterController.class)
                .find(queryCondition);
        return CollectionUtil.map(list, rowFilter -> new PackRowFilterAuthority().filter(rowFilter));
    }

    @Override
    public Set<String> getUserRelatePackRowFilterIds(String userId) throws Exception {
        Set<String> roleIdSet = new HashSet<>();
        // 取得用户的角色
        Set<String> customRoleList = new HashSet<>();
        Set<String> depRoleList = new HashSet<>();
        Set<String> userPostList = new HashSet<>();
        // classifyUserRole fills the three empty sets as a side effect, so it must run before any
        // of them is read.
        classifyUserRole(userId, customRoleList, depRoleList, userPostList);
        // 查找部门角色的父角色
        Set<String> depRootIdList = new HashSet<>();
        // Ancestors are collected for each department role; the set merges duplicates when several
        // roles share a parent.
        for (String depRoleId : depRoleList) {
            depRootIdList.addAll(getAllDepRoleParentIdsByDepRoleId(depRoleId));
        }
        // The user's own department roles are added as well, so the DAO lookup returns them
        // together with their ancestors.
        depRootIdList.addAll(depRoleList);
        List<DepRoleEntity> depRoles = getSession().getDepRoleDAO().find(QueryFactory.create().
                addRestriction(RestrictionFactory.in("id", depRootIdList)));
        for (DepRoleEntity depRoleEntity : depRoles) {
            // The root department role maps to a fixed role id rather than to a department or post
            // id.
            if (ComparatorUtils.equals(depRoleEntity.getId(), "decision-dep-role-root")) {
                roleIdSet.add("decision-dep-root");
            } else {
                // A role with no post id maps to its department id; a role with a post maps to the
                // combined id that createUniquePostId builds from the department and the post.
                roleIdSet.add(StringUtils.isEmpty(depRoleEntity.getPostId()) ?
                        depRoleEntity.getDepartmentId() :
                        WebServiceUtils.createUniquePostId(depRoleEntity.getDepartmentId(), depRoleEntity.getPostId()));
            }
        }
        roleIdSet.addAll(customRoleList);
        roleIdSet.addAll(userPostList);
        // The user id itself is included, so filters assigned directly to the user also match the
        // roleId restriction.
        roleIdSet.add(userId);
        List<PackageRowFilter> list =
                BiSystemContext.getInstance().unWrap(PackRowFilterController.class).find(
                        QueryFactory.create().addRestriction(RestrictionFactory.in("roleId", roleIdSet)));
        // Only filter ids are returned, and a filter matched through several roles appears once.
        return CollectionUtil.mapToSet(list, BaseDataRecord::getId);
    }

    @Override
    public List<AuthorityRecord> findAuthorityRecord() throws Exception {
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.eq("authorityEntityType", AUTH_TYPE)));
        return CollectionUtil.map(authorityEntityList,
                authorityEntity -> EntityConvertUtil.toAuthorityRecord(authorityEntity));
    }

    @Override
    public void addOrUpdateAuthorityRecord(AuthorityRecord authorityRecord) throws Exception {
        if (authorityRecord == null) {
            throw new IllegalArgumentException("authority record is null!");
        }
        // The entity type is overwritten before conversion, so a record passed in with any other
        // type is still stored under this controller.
        authorityRecord.setAuthorityEntityType(AUTH_TYPE);
        getSession().getAuthorityDAO().addOrUpdate(EntityConvertUtil.toAuthorityEntity(authorityRecord));
    }

    @Override
    public void removeAuthorityRecord(String filterId) throws Exception {
        // Both restrictions must hold, so only records of this controller's type for the given
        // filter id are deleted.
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("authorityEntityId", filterId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", AUTH_TYPE)));
    }

    @Override
    public void removeAuthorityRecord(QueryCondition condition) throws Exception {
        // No type restriction is added here; the caller's condition goes to the DAO unchanged and
        // can match records of other types.
        getSession().getAuthorityDAO().remove(condition);
    }
}
