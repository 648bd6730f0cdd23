/*
 * Holds one engine's groups, packages and tables in insertion-ordered maps and answers the
 * engine's queries by scanning them, always in seed order. load puts groups first, because
 * putPackage reads a package's group to set its myAnalysis flag; a package with no groupId goes to
 * NO_GROUP, which is created on first need. putTable then fills in any missing name, transferName
 * and field ids from the table id and field names. Once all the puts are done, relink must run to
 * rebuild the groups' and packages' child id lists from the parent ids. Every lookup by table goes
 * through table(), which tries the id before the name.
 */
package com.solberix.provider.api.decision;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solberix.burger.api.bean.configuration.table.field.FineBusinessField;
import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.foundation.api.structure.result.StringControlResult;
import com.solberix.foundation.utils.ServiceFieldIdUtils;
import com.solberix.widget.api.vo.EngineVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory.JSON;
import static com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory.contains;
import static com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory.page;

/**
 * Stand-in for the BI engine's provider of one engine: answers from the groups, business
 * packages, tables and fields it holds. Tables are found by id or by name. The user ids that
 * some calls take are not used: authority is the platform's business.
 */
public class FineDecisionAdaptEngineProvider {
    /**
     * Id of the "not grouped" group, which holds the packages that have no group.
     */
    public static final String NO_GROUP = "__no_group__";

    private final EngineVO engineVO;
    final Map<String, FinePackageGroup> groups = new LinkedHashMap<String, FinePackageGroup>();
    final Map<String, FineBusinessPackage> packages = new LinkedHashMap<String, FineBusinessPackage>();
    final Map<String, FineBusinessTable> tables = new LinkedHashMap<String, FineBusinessTable>();

    FineDecisionAdaptEngineProvider(EngineVO engineVO) {
        this.engineVO = engineVO;
    }

    /**
     * Fills the engine from its part of the seed (see FineDecisionAdaptProviderFactory.load).
     */
    void load(JsonNode engine) throws JsonProcessingException {
        for (JsonNode group : engine.path("groups")) {
            putGroup((ObjectNode) group);
        }
        for (JsonNode pack : engine.path("packages")) {
            putPackage((ObjectNode) pack);
        }
        for (JsonNode table : engine.path("tables")) {
            putTable((ObjectNode) table);
        }
        relink();
    }

    FinePackageGroup putGroup(ObjectNode group) throws JsonProcessingException {
        FinePackageGroup value = JSON.treeToValue(group, FinePackageGroup.class);
        groups.put(value.getId(), value);
        return value;
    }

    FineBusinessPackage putPackage(ObjectNode pack) throws JsonProcessingException {
        if (!pack.hasNonNull("groupId")) {
            pack.put("groupId", NO_GROUP);
            if (!groups.containsKey(NO_GROUP)) {
                putGroup(JSON.createObjectNode().put("id", NO_GROUP).put("name", ""));
            }
        }
        FinePackageGroup group = groups.get(pack.get("groupId").asText());
        pack.put("myAnalysis", group != null && group.isMyAnalysis());
        FineBusinessPackage value = JSON.treeToValue(pack, FineBusinessPackage.class);
        packages.put(value.getId(), value);
        return value;
    }

    FineBusinessTable putTable(ObjectNode table) throws JsonProcessingException {
        String id = table.path("id").asText();
        if (!table.hasNonNull("name")) {
            table.put("name", id);
        }
        if (!table.hasNonNull("transferName")) {
            table.put("transferName", table.get("name").asText());
        }
        for (JsonNode field : table.path("fields")) {
            ObjectNode node = (ObjectNode) field;
            if (!node.hasNonNull("id")) {
                node.put("id", ServiceFieldIdUtils.encodeTableName(id) + node.path("name").asText());
            }
            if (!node.hasNonNull("transferName")) {
                node.put("transferName", node.path("name").asText());
            }
        }
        FineBusinessTable value = JSON.treeToValue(table, FineBusinessTable.class);
        tables.put(id, value);
        return value;
    }

    /**
     * Rebuilds the groups' sub group and package lists and the packages' table lists from the
     * parent ids.
     */
    void relink() {
        for (FinePackageGroup group : groups.values()) {
            group.getSubGroups().clear();
            group.getPackageIds().clear();
        }
        for (FinePackageGroup group : groups.values()) {
            FinePackageGroup parent = groups.get(group.getPid());
            if (parent != null) {
                parent.getSubGroups().add(group.getId());
            }
        }
        for (FineBusinessPackage pack : packages.values()) {
            pack.getTables().clear();
            FinePackageGroup group = groups.get(pack.getGroupId());
            if (group != null) {
                group.getPackageIds().add(pack.getId());
            }
        }
        for (FineBusinessTable table : tables.values()) {
            FineBusinessPackage pack = packages.get(table.getPackageId());
            if (pack != null) {
                pack.getTables().add(table.getId());
            }
        }
    }

    /**
     * The table with this id, else the first with this name, else null.
     */
    FineBusinessTable table(String idOrName) {
        FineBusinessTable table = tables.get(idOrName);
        if (table == null) {
            for (FineBusinessTable candidate : tables.values()) {
                if (candidate.getName().equals(idOrName)) {
                    return candidate;
                }
            }
        }
        return table;
    }

    private static FineBusinessTable withoutFields(FineBusinessTable table) {
        if (table == null) {
            return null;
        }
        FineBusinessTable copy = JSON.convertValue(table, FineBusinessTable.class);
        copy.getFields().clear();
        return copy;
    }

    public EngineVO getEngineVO() {
        return engineVO;
    }

    public List<FinePackageGroup> getAllGroups() {
        return new ArrayList<FinePackageGroup>(groups.values());
    }

    public Map<String, FinePackageGroup> getAllGroupsMapWithoutAuth() {
        return new LinkedHashMap<String, FinePackageGroup>(groups);
    }

    public Map<String, FineBusinessPackage> getAllPackageMapWithoutAuth() {
        return new LinkedHashMap<String, FineBusinessPackage>(packages);
    }

    public List<FineBusinessTable> getAllTablesWithoutFields() {
        List<FineBusinessTable> result = new ArrayList<FineBusinessTable>();
        for (FineBusinessTable table : tables.values()) {
            result.add(withoutFields(table));
        }
        return result;
    }

    public FinePackageGroup getGroupById(String groupId) {
        return groups.get(groupId);
    }

    public FineBusinessPackage getPackageById(String packageId) {
        return packages.get(packageId);
    }

    public boolean isNoGroup(String groupId) {
        return NO_GROUP.equals(groupId);
    }

    public FinePackageGroup getGroupByPackageId(String packageId) {
        FineBusinessPackage pack = packages.get(packageId);
        return pack == null ? null : groups.get(pack.getGroupId());
    }

    /**
     * The package's group, then that group's parent, up to the top group.
     */
    public List<FinePackageGroup> getGroupsOfPackageById(String packageId) {
        List<FinePackageGroup> result = new ArrayList<FinePackageGroup>();
        for (FinePackageGroup group = getGroupByPackageId(packageId); group != null && !result.contains(group); group = groups.get(group.getPid())) {
            result.add(group);
        }
        return result;
    }

    public List<FineBusinessPackage> getBusinessPackagesByGroupId(String groupId) {
        List<FineBusinessPackage> result = new ArrayList<FineBusinessPackage>();
        for (FineBusinessPackage pack : packages.values()) {
            if (pack.getGroupId().equals(groupId)) {
                result.add(pack);
            }
        }
        return result;
    }

    public List<FineBusinessTable> getTableByPackageId(String packageId) {
        List<FineBusinessTable> result = new ArrayList<FineBusinessTable>();
        for (FineBusinessTable table : tables.values()) {
            if (packageId.equals(table.getPackageId())) {
                result.add(table);
            }
        }
        return result;
    }

    public List<String> getFineTablesIdByPackageId(String packageId) {
        List<String> result = new ArrayList<String>();
        for (FineBusinessTable table : getTableByPackageId(packageId)) {
            result.add(table.getId());
        }
        return result;
    }

    /**
     * The package's tables whose authority can be set: all but self-service ones.
     */
    public List<FineBusinessTable> getAuthorityEditAvailableTableByPackageId(String packageId) {
        List<FineBusinessTable> result = new ArrayList<FineBusinessTable>();
        for (FineBusinessTable table : getTableByPackageId(packageId)) {
            if (!FineDecisionAdaptProviderFactory.getDecisionAdaptBIProvider().isDataAnalysisTable(table)) {
                result.add(table);
            }
        }
        return result;
    }

    public FineBusinessTable getTableByName(String tableName) {
        return table(tableName);
    }

    public FineBusinessTable getTableByNameWithoutFields(String tableName) {
        return withoutFields(table(tableName));
    }

    /**
     * The tables found, in the order named; unknown names are left out.
     */
    public List<FineBusinessTable> getTablesByName(String[] tableNames) {
        List<FineBusinessTable> result = new ArrayList<FineBusinessTable>();
        for (String name : tableNames) {
            FineBusinessTable table = table(name);
            if (table != null) {
                result.add(table);
            }
        }
        return result;
    }

    public FineBusinessPackage getPackageByTableName(String tableName) {
        FineBusinessTable table = table(tableName);
        return table == null ? null : packages.get(table.getPackageId());
    }

    public String getTableTransferNameByFineTableId(String tableId) {
        FineBusinessTable table = table(tableId);
        return table == null ? null : table.getTransferName();
    }

    public List<String> getFineFieldsIdByFineTableId(String tableId) {
        List<String> result = new ArrayList<String>();
        FineBusinessTable table = table(tableId);
        if (table != null) {
            for (FineBusinessField field : table.getFields()) {
                result.add(field.getId());
            }
        }
        return result;
    }

    public FineBusinessField getField(String fieldId) {
        FineBusinessTable table = getBusinessTableByFineFieldId(fieldId);
        if (table != null) {
            for (FineBusinessField field : table.getFields()) {
                if (field.getId().equals(fieldId)) {
                    return field;
                }
            }
        }
        return null;
    }

    public FineBusinessTable getBusinessTableByFineFieldId(String fieldId) {
        for (FineBusinessTable table : tables.values()) {
            for (FineBusinessField field : table.getFields()) {
                if (field.getId().equals(fieldId)) {
                    return table;
                }
            }
        }
        return null;
    }

    public String getFineTableIdByFineFieldId(String fieldId) {
        FineBusinessTable table = getBusinessTableByFineFieldId(fieldId);
        return table == null ? null : table.getId();
    }

    /**
     * The other tables of this engine that have a field of the same name, which they join on.
     */
    public Set<FineBusinessTable> getRelatedTablesByFieldId(String fieldId) {
        Set<FineBusinessTable> result = new LinkedHashSet<FineBusinessTable>();
        FineBusinessTable own = getBusinessTableByFineFieldId(fieldId);
        if (own != null) {
            String name = getField(fieldId).getName();
            for (FineBusinessTable table : tables.values()) {
                for (FineBusinessField field : table.getFields()) {
                    if (!table.equals(own) && field.getName().equals(name)) {
                        result.add(table);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Page number page (from 1) of the field's distinct values that contain the keyword.
     */
    public StringControlResult getColumnStringValue(String userId, String fieldId, int page, String keyword) {
        List<String> values = new ArrayList<String>();
        FineBusinessField field = getField(fieldId);
        if (field != null) {
            for (String value : new LinkedHashSet<String>(field.getValues())) {
                if (contains(value, keyword)) {
                    values.add(value);
                }
            }
        }
        return new StringControlResult(page(values, page), values.size() > Math.max(page, 1) * FineDecisionAdaptProviderFactory.PAGE_SIZE);
    }

    /**
     * The groups of this engine, which holds the table.
     */
    public List<FinePackageGroup> getAllGroupInfoConsiderEngineTypeWithPrimaryTables(String tableId, String userId) {
        return getAllGroups();
    }

    /**
     * Page number page (from 1) of this engine's other tables whose name or transfer name
     * contains the keyword.
     */
    public List<FineBusinessTable> getAttachedSearchResult(String tableId, String keyword, int page, String userId) {
        List<FineBusinessTable> result = new ArrayList<FineBusinessTable>();
        FineBusinessTable own = table(tableId);
        for (FineBusinessTable table : tables.values()) {
            if (!table.equals(own) && (contains(table.getName(), keyword) || contains(table.getTransferName(), keyword))) {
                result.add(table);
            }
        }
        return page(result, page);
    }

    public List<FineBusinessTable> getPackageTableInfoByPackId(String packageId) {
        return getTableByPackageId(packageId);
    }

    /**
     * The package's tables other than the given one.
     */
    public List<FineBusinessTable> getAttachedPackageTableInfoByPackId(String packageId, String tableId, String userId) {
        List<FineBusinessTable> result = getTableByPackageId(packageId);
        result.remove(table(tableId));
        return result;
    }

    public FineBusinessPackage getPackageBeanByTableNameWithAuth(String tableId, String userId) {
        return getPackageByTableName(tableId);
    }

    public List<FineBusinessField> getOnlyFieldInfoByTableNameWithAuth(String tableId, String userId) {
        FineBusinessTable table = table(tableId);
        return table == null ? new ArrayList<FineBusinessField>() : new ArrayList<FineBusinessField>(table.getFields());
    }

    /**
     * The fields of each table found, by the id or name asked for.
     */
    public Map<String, List<FineBusinessField>> getTableFieldsWithAuth(List<String> tableIds, String userId) {
        Map<String, List<FineBusinessField>> result = new LinkedHashMap<String, List<FineBusinessField>>();
        for (String tableId : tableIds) {
            if (table(tableId) != null) {
                result.put(tableId, getOnlyFieldInfoByTableNameWithAuth(tableId, userId));
            }
        }
        return result;
    }
}
