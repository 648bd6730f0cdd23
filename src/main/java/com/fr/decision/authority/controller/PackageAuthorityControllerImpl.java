/*
 * Resolves package authority tree nodes from unique type ids, where PackageType splits each id
 * into a type and a raw id and performs the actual lookup, and stores authority records tagged
 * with this controller's entity type through the session DAO. find chooses the PackageType from an
 * EQ restriction on the "type" column and falls back to DefaultPackageType.KEY. Clearing authority
 * first works out which nodes under subId the given node may manage, by rebuilding the chain of
 * ancestors down to subId's subtree, and then deletes the matching records in chunks.
 */
package com.fr.decision.authority.controller;

import com.solberix.foundation.utils.ServiceFieldIdUtils;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.DefaultPackageType;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.stable.ArrayUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PackageAuthorityControllerImpl extends BaseExternalAuthorityController<PackageAuthority>
        implements PackageAuthorityController {
    /**
     * Written into and matched against authorityEntityType, separating package records from the
     * records of other controllers in the same DAO.
     */
    public static final int AUTH_TYPE = 201;

    public PackageAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    public PackageAuthority getById(String id) throws Exception {
        // The unique type id carries both the package type and the raw id; the type decides how
        // the raw id is resolved into an authority.
        PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(id);
        String rawId = PackageType.getRawIdFromUniqueTypeId(id);
        return packageType.transferPackAuthority(rawId);
    }

    @Override
    public List<PackageAuthority> find(QueryCondition queryCondition) throws Exception {
        PackageType packageType = getPackageType(queryCondition);
        // The ids produced by the inherited filterExternalQueryCondition limit which authorities
        // the package type transfers.
        Set<String> filterIds = filterExternalQueryCondition(queryCondition);
        return packageType.transferAllPackAuthorities(filterIds);
    }

    @Override
    public List<PackageAuthority> findChildren(String id, QueryCondition queryCondition) throws Exception {
        PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(id);
        String rawId = PackageType.getRawIdFromUniqueTypeId(id);
        return packageType.findChild(rawId);
    }

    @Override
    public Set<String> findAllChildrenId(String id) throws Exception {
        PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(id);
        String rawId = PackageType.getRawIdFromUniqueTypeId(id);
        return packageType.findAllChildrenId(rawId);
    }

    @Override
    public Set<String> findPartChildrenId(String id) throws Exception {
        PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(id);
        String rawId = PackageType.getRawIdFromUniqueTypeId(id);
        return packageType.findPartChildrenId(rawId);
    }

    @Override
    public PackageAuthority findParent(String id) throws Exception {
        PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(id);
        String rawId = PackageType.getRawIdFromUniqueTypeId(id);
        return packageType.findParent(rawId);
    }

    @Override
    public LinkedHashSet<String> findAllParentId(String subId) throws Exception {
        PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(subId);
        String rawId = PackageType.getRawIdFromUniqueTypeId(subId);
        return packageType.findAllParentId(rawId);
    }

    @Override
    public void clearAuthorityWithRoleRestriction(Restriction roleRestriction,
                                                  String nodeId, RoleType roleType, String subId,
                                                  Set<AuthorityType> types) throws Exception {
        // Only the ids under subId that the node may manage are cleared, rather than the whole
        // subtree.
        Set<String> children = getManagedChildren(nodeId, subId);
        // Ids are removed in chunks of up to 500 from splitSet so each IN restriction stays
        // bounded; for example 1,200 ids would take three removes.
        for (Set<String> childIds : CollectionUtil.splitSet(children, 500)) {
            // 按照角色先清除权限 包括节点以及子节点
            getSession().getAuthorityDAO().remove(QueryFactory.create().
                    addRestriction(RestrictionFactory.eq("roleType", roleType)).
                    addRestriction(roleRestriction).
                    addRestriction(RestrictionFactory.in("authorityEntityId", childIds)).
                    addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())).
                    addRestriction(RestrictionFactory.in("authorityType", types)));
        }
    }

    @Override
    public boolean existFieldRejectAuthority(String roleId, RoleType roleType, Set<String> fields) throws Exception {
        // A non-null result means at least one of the given fields holds a REJECT use authority
        // for this role and role type; null means none does.
        return getSession().getAuthorityDAO().findOne(QueryFactory
                .create().addRestriction(
                        RestrictionFactory.eq("authorityEntityType", AUTH_TYPE))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.in("authorityEntityId", fields))
                .addRestriction(RestrictionFactory.eq("authorityType", UseAuthorityType.TYPE))
                .addRestriction(RestrictionFactory.eq("authority", AuthorityValue.REJECT))
        ) != null;
    }

    @Override
    public List<AuthorityRecord> findAuthorityRecord(int relateModule) throws Exception {
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory
                .create().addRestriction(
                        RestrictionFactory.eq("authorityEntityType", AUTH_TYPE))
                .addRestriction(RestrictionFactory.startWith("authorityEntityId", relateModule + "@@@"))
        );
        return CollectionUtil.map(authorityEntityList,
                authorityEntity -> EntityConvertUtil.toAuthorityRecord(authorityEntity));
    }

    @Override
    public void addOrUpdateAuthorityRecord(AuthorityRecord authorityRecord) throws Exception {
        if (authorityRecord == null) {
            throw new IllegalArgumentException("authority record is null!");
        }
        // The entity type is overwritten before conversion so the record is always stored as a
        // package authority.
        authorityRecord.setAuthorityEntityType(AUTH_TYPE);
        getSession().getAuthorityDAO().addOrUpdate(EntityConvertUtil.toAuthorityEntity(authorityRecord));
    }

    @Override
    public void deleteAuthorityRecord(String packageId) throws Exception {
        // The entity id must equal packageId exactly, so only records with that precise id are
        // deleted.
        getSession().getAuthorityDAO().remove(QueryFactory
                .create().addRestriction(RestrictionFactory.eq("authorityEntityType", AUTH_TYPE))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", packageId))
        );
    }

    @Override
    public void deleteFieldAuthorityRecordByTableId(String table) throws Exception {
        // The table name is encoded and turned into a business-field unique type id; the prefix
        // match below then removes every field record under that table.
        String encodedTableName = ServiceFieldIdUtils.encodeTableName(table);
        String uniqueTypeId = BusinessFieldType.KEY.createUniqueTypeId(encodedTableName);
        getSession().getAuthorityDAO().remove(QueryFactory
                .create().addRestriction(RestrictionFactory.eq("authorityEntityType", AUTH_TYPE))
                .addRestriction(RestrictionFactory.startWith("authorityEntityId", uniqueTypeId))
        );
    }

    /**
     * 根据查询条件获取到 packageType
     *
     * @param queryCondition 查询条件
     * @return packageType
     */
    private PackageType getPackageType(QueryCondition queryCondition) {
        // A null condition, a null restriction or a restriction without children all fall through
        // to the default package type.
        boolean notNullRestrictions = queryCondition != null
                && queryCondition.getRestriction() != null
                && queryCondition.getRestriction().hasChildRestrictions();

        if (notNullRestrictions) {
            List<Restriction> childRestrictions = queryCondition.getRestriction().getChildRestrictions();
            for (Restriction restriction : childRestrictions) {
                // The first EQ restriction on the "type" column decides the result; a "type"
                // restriction of another kind is skipped, and an EQ value that is not a
                // PackageType is rejected with an exception.
                if ("type".equals(restriction.getColumnName())) {
                    if (restriction.getType() == RestrictionType.EQ) {
                        Object columnValue = restriction.getColumnValue();
                        if (columnValue instanceof PackageType) {
                            return (PackageType) columnValue;
                        } else {
                            throw new IllegalArgumentException("invalid query condition: PackageType type error");
                        }
                    }
                }
            }
        }

        return DefaultPackageType.KEY;
    }

    /**
     * Returns the ids in subId's subtree that the calculation for nodeId yields, computed over a
     * tree that also contains subId's ancestors.
     */
    private Set<String> getManagedChildren(String nodeId, String subId) throws Exception {
        PackageType nodeType = PackageType.getPackageTypeFromUniqueTypeId(subId);
        // Tree rooted at subId holding its descendants.
        AuthorityTreeNode nodeTree = nodeType.buildAuthorityTree(subId);
        LinkedHashSet<String> parentIds = findAllParentId(subId);
        // The code treats the first element as the top ancestor and makes each following element a
        // child of the previous one.
        String[] parentIdArray = parentIds.toArray(new String[]{});
        AuthorityTreeNode currentNode;
        AuthorityTreeNode rootNode;
        // With ancestors [A, B] the tree becomes A, then B, then subId's subtree; with no
        // ancestors subId's subtree is the root.
        if (ArrayUtils.isNotEmpty(parentIdArray)) {
            rootNode = new AuthorityTreeNode(parentIdArray[0]);
            AuthorityTreeNode startNode = rootNode;
            for (int i = 1; i < parentIdArray.length; i++) {
                currentNode = new AuthorityTreeNode(parentIdArray[i]);
                startNode.addChild(currentNode);
                startNode = currentNode;
            }
            startNode.addChild(nodeTree);
        } else {
            rootNode = nodeTree;
        }
        // The inherited calculation runs over the whole chain so that authorize authority set on
        // ancestors can affect the descendants.
        Set<String> denied = calculateIdByAuthorityTreeNode(nodeId, AuthorizeAuthorityType.TYPE, rootNode);
        Set<String> nodeNeed = nodeTree.getAllNodeIdSet();
        // Intersecting with the subtree's ids drops every ancestor, so only subId and its
        // descendants can be returned.
        return CollectionUtil.retainAll(denied, nodeNeed);
    }
}
