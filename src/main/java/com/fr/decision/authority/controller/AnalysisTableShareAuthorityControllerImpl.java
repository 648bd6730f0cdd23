/*
 * Resolves share authorities on analysis tables, which are stored as authority entities of type
 * 206 keyed by table name. getSharedDatasetsByUser gathers accept and reject sets for the user,
 * each custom role and each department with its ancestors, and subtracts rejects. It merges what
 * is left into one AnalysisTableAuthority per table, which records the roles that granted each
 * authority type. Table names become business tables through AdaptUtils. The id
 * "analysis-table-share-id" yields a placeholder table without any engine lookup, and names that
 * cannot be resolved are dropped.
 */
package com.fr.decision.authority.controller;

import com.solberix.common.api.vo.table.FineAnalysisTable;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AnalysisTableAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.type.AnalysisTableEditShareAuthorityType;
import com.fr.decision.authority.type.AnalysisTableReadShareAuthorityType;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalysisTableShareAuthorityControllerImpl extends BaseExternalAuthorityController<AnalysisTableAuthority> implements AnalysisTableShareAuthorityController {
    public static final int AUTH_TYPE = 206;

    public AnalysisTableShareAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    /**
     * Ids come from filterExternalQueryCondition: an empty set gives an empty list, and ids whose
     * table cannot be resolved are skipped.
     */
    @Override
    public List<AnalysisTableAuthority> find(QueryCondition condition) throws Exception {
        List<AnalysisTableAuthority> analysisTableAuthorities = new ArrayList<>();
        Set<String> analysisTableIds = filterExternalQueryCondition(condition);
        if (CollectionUtils.isEmpty(analysisTableIds)) {
            return analysisTableAuthorities;
        }
        for (String id : analysisTableIds) {
            FineBusinessTable businessTable = getBusinessTable(id);
            if (businessTable != null) {
                analysisTableAuthorities.add(new AnalysisTableAuthority().analysisTable(businessTable));
            }
        }
        return analysisTableAuthorities;
    }

    @Override
    public AnalysisTableAuthority getById(String id) throws Exception {
        FineBusinessTable businessTable = getBusinessTable(id);
        if (businessTable != null) {
            return new AnalysisTableAuthority().analysisTable(businessTable);
        }
        return null;
    }

    @Override
    public Set<AnalysisTableAuthority> getSharedDatasetsByUser(String userId, Set<String> tableNames, AuthorityType ...authorityTypes) throws Exception {
        Map<String, AnalysisTableAuthority> result = new HashMap<>();
        // An absent or empty varargs means both the edit and the read share types.
        if (ArrayUtils.isEmpty(authorityTypes)) {
            authorityTypes = new AuthorityType[]{
                    AnalysisTableEditShareAuthorityType.TYPE, AnalysisTableReadShareAuthorityType.TYPE
            };
        }
        Set<String> customRoleIds = new HashSet<>();
        Set<String> depRoleIds = new HashSet<>();
        classifyUserRole(userId, customRoleIds, depRoleIds);

        // Index 0 holds the accepts and index 1 the rejects. The user's own rejects later trim the
        // custom and department accepts, but nothing trims the user's own accepts.
        List<Map<AuthorityType, Set<String>>> userAcceptAndReject = getAcceptAndRejectSet(userId, RoleType.USER, tableNames, authorityTypes);
        putAuthoritySource(result, RoleType.USER, userId, userAcceptAndReject.get(0));

        for (String roleId : customRoleIds) {
            List<Map<AuthorityType, Set<String>>> customRoleAcceptAndReject = getAcceptAndRejectSet(roleId, RoleType.CUSTOM, tableNames, authorityTypes);
            // Custom-role accepts lose the tables the user rejected directly. Custom-role rejects
            // are not applied anywhere.
            remove(customRoleAcceptAndReject.get(0), userAcceptAndReject.get(1));
            putAuthoritySource(result, RoleType.CUSTOM, roleId, customRoleAcceptAndReject.get(0));
        }

        for (String roleId : depRoleIds) {
            // Collects rejects while walking from this department up through its ancestors. It is
            // reset for each starting department and pre-filled per type so that remove and union
            // always find a key.
            Map<AuthorityType, Set<String>> depRoleReject = new HashMap<>();
            for (AuthorityType authorityType : authorityTypes) {
                depRoleReject.put(authorityType, new HashSet<>());
            }
            do {
                List<Map<AuthorityType, Set<String>>> depRoleAcceptAndReject = getAcceptAndRejectSet(roleId, RoleType.DEP, tableNames, authorityTypes);
                Map<AuthorityType, Set<String>> depRoleAccept = depRoleAcceptAndReject.get(0);
                // Rejects from departments already visited below remove accepts at this level, so
                // a child's reject on T beats a parent's accept of T. A department's own rejects
                // are added only after this step, so they do not cancel its own accepts.
                remove(depRoleAccept, depRoleReject);
                remove(depRoleAccept, userAcceptAndReject.get(1));
                union(depRoleReject, depRoleAcceptAndReject.get(1));
                putAuthoritySource(result, RoleType.DEP, roleId, depRoleAccept);
                // The for-loop variable is reused as the walk position, and the walk ends when no
                // parent id is returned.
                roleId = getParentIdByDepRoleId(roleId);
            } while (roleId != null);
        }

        // Keyed by table name, so a table granted by several roles comes back once, carrying all
        // its sources.
        return new HashSet<>(result.values());
    }

    @Override
    public void deleteAuthorityByAnalysisTable(String analysisTable) throws Exception {
        // Removes every type-206 row for this table, across all roles and authority types.
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", AUTH_TYPE))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", analysisTable)));
    }

    /**
     * Any lookup failure, including the missing-provider exception from AdaptUtils, is logged and
     * turned into null, and callers treat that as an unknown table.
     */
    private FineBusinessTable getBusinessTable(String name) {
        if (StringUtils.equals(name, "analysis-table-share-id")) {
            return new FineAnalysisTable(name, "");
        }
        try {
            return AdaptUtils.getBIEngineProviderByTable(name).getTableByNameWithoutFields(name);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
        }
        return null;
    }

    /**
     * Returns [accept, reject], with both maps seeded for every requested type so callers can read
     * them without null checks. Names are queried in chunks of 500, one query per chunk, and rows
     * for the placeholder share id are excluded.
     */
    private List<Map<AuthorityType, Set<String>>> getAcceptAndRejectSet(String roleId, RoleType roleType, Set<String> names, AuthorityType ...authorityTypes) throws Exception {
        Map<AuthorityType, Set<String>> acceptMap = new HashMap<>();
        Map<AuthorityType, Set<String>> rejectMap = new HashMap<>();
        List<Map<AuthorityType, Set<String>>> result = Arrays.asList(acceptMap, rejectMap);
        for (AuthorityType type : authorityTypes) {
            acceptMap.put(type, new HashSet<>());
            rejectMap.put(type, new HashSet<>());
        }
        List<AuthorityEntity> authorityEntities = new ArrayList<>();
        for (Set<String> nameSet : CollectionUtil.splitSet(names, 500)) {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.eq("roleId", roleId))
                    .addRestriction(RestrictionFactory.eq("roleType", roleType))
                    .addRestriction(RestrictionFactory.in("authorityType", Sets.newHashSet(authorityTypes)))
                    .addRestriction(RestrictionFactory.neq("authorityEntityId", "analysis-table-share-id"));
            // An empty chunk adds no table filter, so that query matches every table this role has
            // for the requested types.
            if (!nameSet.isEmpty()) {
                queryCondition.addRestriction(RestrictionFactory.in("authorityEntityId", nameSet));
            }
            authorityEntities.addAll(getSession().getAuthorityDAO().find(queryCondition));
        }
        for (AuthorityEntity entity : authorityEntities) {
            AuthorityValue authorityValue = entity.getAuthority();
            if (authorityValue == AuthorityValue.ACCEPT) {
                // The get cannot miss because the query restricts authorityType to the requested
                // types, which were seeded above. Values other than ACCEPT and REJECT are ignored.
                acceptMap.get(entity.getAuthorityType()).add(entity.getAuthorityEntityId());
            } else if (authorityValue == AuthorityValue.REJECT) {
                rejectMap.get(entity.getAuthorityType()).add(entity.getAuthorityEntityId());
            }
        }
        return result;
    }

    /**
     * Creates a table's authority on its first accept and skips tables that cannot be resolved.
     * Every accepting role and type pair is recorded as a source on the shared map.
     */
    private void putAuthoritySource(Map<String, AnalysisTableAuthority> analysisTables, RoleType roleType, String roleId, Map<AuthorityType, Set<String>> acceptIds) {
        for (Map.Entry<AuthorityType, Set<String>> entry : acceptIds.entrySet()) {
            for (String table : entry.getValue()) {
                AnalysisTableAuthority authority = analysisTables.get(table);
                if (authority == null) {
                    FineBusinessTable businessTable = getBusinessTable(table);
                    if (businessTable == null) {
                        continue;
                    }
                    authority = new AnalysisTableAuthority().analysisTable(businessTable);
                    analysisTables.put(table, authority);
                }
                authority.getAcceptedRoleIds().computeIfAbsent(entry.getKey(), k -> new AcceptedAuthoritySource())
                        .addAuthoritySource(roleType, roleId);
            }
        }
    }

    /**
     * Removes in place. Every key of roleAcceptMap must exist in rejectMap, which holds here
     * because both maps are built from the same authority types.
     */
    private void remove(Map<AuthorityType, Set<String>> roleAcceptMap, Map<AuthorityType, Set<String>> rejectMap) {
        for (Map.Entry<AuthorityType, Set<String>> accept : roleAcceptMap.entrySet()) {
            if (!accept.getValue().isEmpty() && !rejectMap.get(accept.getKey()).isEmpty()) {
                accept.getValue().removeAll(rejectMap.get(accept.getKey()));
            }
        }
    }
    /**
     * Adds map's sets into target's, for target's keys only. map must hold each of those keys.
     */
    private void union(Map<AuthorityType, Set<String>> target, Map<AuthorityType, Set<String>> map) {
        for (Map.Entry<AuthorityType, Set<String>> entry : target.entrySet()) {
            entry.getValue().addAll(map.get(entry.getKey()));
        }
    }
}
