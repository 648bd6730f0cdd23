/*
 * Works out which shared analysis tables a user may use, and with which authority types. It loads
 * the user's share records and groups each record's recipients by table creator and role type. It
 * then asks each creator's own controller, taken from the factory, whether that creator may share
 * at all and which of those roles the creator may share to. The answers are stored as two
 * string-set caches. A last pass keeps a record's authority type only when its creator passes both
 * checks. Subclasses supply those two creator checks.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareAuthorityController;
import com.fr.decision.authority.data.AnalysisTableAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.controller.AnalysisTableController;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractAnalysisTableController implements AnalysisTableController {


    @Override
    public Map<String, List<AuthorityType>> getSharedAnalysisTables(String userId, AuthorityType... authorityTypes) throws Exception {
        // Same lookup as the private overload, with an empty table set in place of the
        // single-table set used by the three-argument check below.
        return getSharedAnalysisTables(userId, new HashSet<String>(), authorityTypes);
    }

    @Override
    public boolean isAnalysisTableShared(String analysisTable) throws Exception {
        // The table is fetched without fields. It counts as shared only if it exists, its creator
        // may share, and at least one authority record for it carries ACCEPT. The null check
        // short-circuits, so a missing table returns false before any creator or record lookup.
        FineBusinessTable table = AdaptUtils.getBIEngineProviderByTable(analysisTable).getTableByNameWithoutFields(analysisTable);
        return table != null &&
                BiControllerFactory.getInstance().getAnalysisTableController(table.getCreateByWithId()).doesUserHaveShareUseAuthority(table.getCreateByWithId()) &&
                getAuthorityController().findAuthorityRecord(analysisTable).stream().anyMatch(authority -> authority.getAuthority().equals(AuthorityValue.ACCEPT));
    }

    @Override
    public boolean isAnalysisTableShared(String analysisTable, String userId, AuthorityType authorityType)
            throws Exception {
        // True when at least one record survives the full creator filtering for this user, table
        // and authority type.
        return !(getSharedAnalysisTables(userId, Sets.newHashSet(new String[]{analysisTable}), authorityType)).isEmpty();
    }

    /**
     * Fetched from AuthorityContext on every call, not held in a field.
     */
    AnalysisTableShareAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class);
    }

    /**
     * Returns authority record id (authority.getId()) mapped to the authority types that passed.
     * Records whose creator fails either check are left out entirely.
     */
    private Map<String, List<AuthorityType>> getSharedAnalysisTables(String userId, Set<String> tables,
                                                                     AuthorityType... authorityTypes) throws Exception {
        Set<AnalysisTableAuthority> analysisTables = getAuthorityController().getSharedDatasetsByUser(userId, tables, authorityTypes);

        Map<String, EnumMap<RoleType, Set<String>>> creatorRoleIdMap = new HashMap<>();

        for (AnalysisTableAuthority authority : analysisTables) {
            // One EnumMap per creator, so each creator's controller is queried once per role type
            // instead of once per record.
            EnumMap<RoleType, Set<String>> roleTypeIds = creatorRoleIdMap.computeIfAbsent(authority.getAnalysisTable().getCreateByWithId(), k -> new EnumMap<>(RoleType.class));
            for (AcceptedAuthoritySource authoritySource : authority.getAcceptedRoleIds().values()) {
                // A user id is added only when present. The custom and department sets below are
                // created even when empty, so the creator check may be asked about an empty set.
                if (authoritySource.getUserId() != null) {
                    roleTypeIds.computeIfAbsent(RoleType.USER, k -> new HashSet<>()).add(authoritySource.getUserId());
                }
                roleTypeIds.computeIfAbsent(RoleType.CUSTOM, k -> new HashSet<>()).addAll(authoritySource.getCustomRoleIds());
                roleTypeIds.computeIfAbsent(RoleType.DEP, k -> new HashSet<>()).addAll(authoritySource.getDepRoleIds());
            }
        }

        Set<String> creatorShareRoleAuthorityCache = new HashSet<>();
        Set<String> creatorShareUseAuthorityCache = new HashSet<>();

        for (Map.Entry<String, EnumMap<RoleType, Set<String>>> entry : creatorRoleIdMap.entrySet()) {
            AnalysisTableController creatorController = BiControllerFactory.getInstance().getAnalysisTableController(entry.getKey());
            // A creator that fails the share-use check adds nothing to either cache, so every
            // record of that creator is dropped in the final pass.
            if (!creatorController.doesUserHaveShareUseAuthority(entry.getKey())) {
                continue;
            }
            creatorShareUseAuthorityCache.add(entry.getKey());
            for (Map.Entry<RoleType, Set<String>> roleTypeIds : entry.getValue().entrySet()) {
                Set<String> roleIds = creatorController.doesUserHaveShareRoleAuthority(entry.getKey(), roleTypeIds.getKey(), roleTypeIds.getValue());
                // The key joins creator id, role type and role id. It is built the same way in
                // checkShareRoleAuthority, so lookups there match entries added here.
                creatorShareRoleAuthorityCache.addAll(roleIds.stream().map(roleId -> entry.getKey() + roleTypeIds.getKey() + roleId).collect(Collectors.toSet()));
            }
        }

        Map<String, List<AuthorityType>> result = new HashMap<>();

        // The second pass walks the same records again; each accepted-role entry stands for one
        // authority type.
        for (AnalysisTableAuthority authority : analysisTables) {
            for (Map.Entry<AuthorityType, AcceptedAuthoritySource> entry : authority.getAcceptedRoleIds().entrySet()) {
                String creator = authority.getAnalysisTable().getCreateByWithId();
                if (checkShareUseAuthority(creatorShareUseAuthorityCache, creator) &&
                        checkShareRoleAuthority(creatorShareRoleAuthorityCache, creator, entry.getValue())) {
                    // Types pile up per record id. When nothing passes, the result is an empty
                    // map, which the single-table check reads as not shared.
                    result.computeIfAbsent(authority.getId(), k -> new ArrayList<>()).add(entry.getKey());
                }
            }
        }

        return result;
    }

    /**
     * A source with a user id is judged only by that user's key; its departments and custom roles
     * are ignored. Otherwise any allowed department role passes, and custom roles are checked only
     * when no department role passed. Example: no user, departments {d1}, custom {c1}, cache
     * holding only creator+CUSTOM+c1 gives false from the department loop, then true.
     */
    private boolean checkShareRoleAuthority(Set<String> creatorShareRoleAuthorityCache, String creatorId,
                                            AcceptedAuthoritySource authoritySource) {
        boolean shareRoleAuthority = false;
        if (authoritySource.getUserId() != null) {
            return creatorShareRoleAuthorityCache.contains(creatorId + RoleType.USER + authoritySource.getUserId());
        } else {
            for (String roleId : authoritySource.getDepRoleIds()) {
                shareRoleAuthority |= creatorShareRoleAuthorityCache.contains(creatorId + RoleType.DEP + roleId);
            }

            if (!shareRoleAuthority) {
                for (String roleId : authoritySource.getCustomRoleIds()) {
                    shareRoleAuthority |= creatorShareRoleAuthorityCache.contains(creatorId + RoleType.CUSTOM + roleId);
                }
            }
        }
        return shareRoleAuthority;
    }

    private boolean checkShareUseAuthority(Set<String> creatorShareUseAuthorityCache, String creatorId) {
        return creatorShareUseAuthorityCache.contains(creatorId);
    }
}
