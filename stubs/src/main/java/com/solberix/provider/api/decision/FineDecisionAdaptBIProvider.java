package com.solberix.provider.api.decision;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fr.decision.solberix.data.report.FineHangoutType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.solberix.entity.report.ReportIndexEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.solberix.burger.api.bean.configuration.migration.PackageMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.ReportMigrationBean;
import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineAnalysisTable;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.exception.conf.migrate.FineResourceExportException;
import com.solberix.dashboard.api.FineReportEntryType;
import com.solberix.dashboard.api.bean.report.ReportFullNameBean;
import com.solberix.dashboard.api.bean.report.RespondReportBean;
import com.solberix.dashboard.share.ShareContext;
import com.solberix.dashboard.share.ShareIndex;
import com.solberix.foundation.api.bean.handover.ResourceForHandoverBean;
import com.solberix.foundation.api.bean.handover.ResourceHandoverBean;
import com.solberix.foundation.api.bean.handover.ResourceHandoverResultBean;
import com.solberix.migration.api.MigrationImportContext;
import com.solberix.migration.api.MigrationResult;
import com.solberix.migration.api.resource.ReportResource;
import com.solberix.migration.api.resource.TableResource;
import com.solberix.spider.common.api.structure.pack.PackType;
import com.solberix.widget.api.vo.EngineVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory.JSON;

/**
 * Stand-in for the BI engine's provider of dashboards and of what spans its engines. Dashboard
 * indexes are the platform store's ReportIndexEntity rows, read and written through DAOSession;
 * the tables each dashboard uses, share types and the directory entries each dashboard is
 * mounted on are kept here. Exports are JSON that the imports take back.
 */
public class FineDecisionAdaptBIProvider {
    private final Map<String, List<String>> reportTables = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, ShareIndex.ShareType> shareTypes = new ConcurrentHashMap<String, ShareIndex.ShareType>();
    private final Map<String, Set<String>> mounts = new ConcurrentHashMap<String, Set<String>>();

    FineDecisionAdaptBIProvider() {
    }

    void clear() {
        reportTables.clear();
        shareTypes.clear();
        mounts.clear();
    }

    /**
     * Stores a dashboard given as in the seed, with the tables it uses.
     */
    void putReport(JsonNode node) throws JsonProcessingException {
        ReportIndex report = JSON.treeToValue(node, ReportIndex.class);
        save(report);
        List<String> tables = new ArrayList<String>();
        for (JsonNode table : node.path("tables")) {
            tables.add(table.asText());
        }
        reportTables.put(report.getId(), tables);
    }

    private static List<ReportIndex> reports(Restriction restriction) {
        List<ReportIndex> result = new ArrayList<ReportIndex>();
        for (ReportIndexEntity entity : new DAOSession().find(QueryFactory.create().addRestriction(restriction), ReportIndexEntity.class)) {
            result.add(entity.toReportIndex());
        }
        return result;
    }

    private static ReportIndex report(String id) {
        ReportIndexEntity entity = id == null ? null : new DAOSession().getById(id, ReportIndexEntity.class);
        return entity == null ? null : entity.toReportIndex();
    }

    private static void save(ReportIndex report) {
        new DAOSession().merge(ReportIndexEntity.fromReportIndex(report));
    }

    /**
     * Names of the dashboard's folders, outermost first.
     */
    private static List<String> parentNames(ReportIndex report) {
        LinkedList<String> names = new LinkedList<String>();
        Set<String> seen = new HashSet<String>();
        for (ReportIndex parent = report(report.getpId()); parent != null && seen.add(parent.getId()); parent = report(parent.getpId())) {
            names.addFirst(parent.getName());
        }
        return names;
    }

    public List<EngineVO> getEngineVOs() {
        List<EngineVO> result = new ArrayList<EngineVO>();
        for (FineDecisionAdaptEngineProvider engine : FineDecisionAdaptProviderFactory.getEngineProviders().values()) {
            result.add(engine.getEngineVO());
        }
        return result;
    }

    /**
     * Whether the table is a self-service one: an analysis table, or one in a my-analysis or
     * shared self-service package.
     */
    public boolean isDataAnalysisTable(FineBusinessTable table) {
        if (table instanceof FineAnalysisTable) {
            return true;
        }
        FineDecisionAdaptEngineProvider engine = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByTableId(table.getId());
        FineBusinessPackage pack = engine == null ? null : engine.getPackageByTableName(table.getId());
        return pack != null && (pack.isMyAnalysis() || pack.getPackType() == PackType.SHARE);
    }

    /**
     * The groups of each engine, by engine type.
     */
    public Map<String, List<FinePackageGroup>> getAllGroupInfo() {
        Map<String, List<FinePackageGroup>> result = new LinkedHashMap<String, List<FinePackageGroup>>();
        for (Map.Entry<String, FineDecisionAdaptEngineProvider> entry : FineDecisionAdaptProviderFactory.getEngineProviders().entrySet()) {
            result.put(entry.getKey(), entry.getValue().getAllGroups());
        }
        return result;
    }

    /**
     * Page number page (from 1) of the tables of all engines whose name or transfer name contains
     * the keyword.
     */
    public List<FineBusinessTable> getAuthorityManagePackTableSearchResult(String keyword, int page) {
        List<FineBusinessTable> result = new ArrayList<FineBusinessTable>();
        for (FineDecisionAdaptEngineProvider engine : FineDecisionAdaptProviderFactory.getEngineProviders().values()) {
            for (FineBusinessTable table : engine.tables.values()) {
                if (FineDecisionAdaptProviderFactory.contains(table.getName(), keyword) || FineDecisionAdaptProviderFactory.contains(table.getTransferName(), keyword)) {
                    result.add(table);
                }
            }
        }
        return FineDecisionAdaptProviderFactory.page(result, page);
    }

    public List<ReportIndex> getAllReportIndex() {
        return reports(null);
    }

    /**
     * The dashboard or folder, or null when there is none with this id. A blank id throws.
     */
    public ReportIndex getReportIndexById(String id) throws FineEngineException {
        if (id == null || id.isEmpty()) {
            throw new FineEngineException("no dashboard id");
        }
        return report(id);
    }

    public List<ReportIndex> getReportIndexesByPid(String pid) {
        return reports(RestrictionFactory.eq("pId", pid));
    }

    public ReportIndex getReportIndexByIdWhenSessionOpen(String id) {
        return report(id);
    }

    public List<ReportIndex> getChildReportIndexWhenSessionOpen(String id) {
        return getReportIndexesByPid(id);
    }

    public List<ReportIndex> getAllReportIndexWhenSessionOpen() {
        return reports(null);
    }

    /**
     * The dashboards and folders the user created.
     */
    public List<ReportIndex> getAllReportIndexWhenSessionOpen(String creatorId) {
        return reports(RestrictionFactory.eq("createBy", creatorId));
    }

    /**
     * The dashboard's name and its path ("Folder/Sub/Name"), or null for an unknown id.
     */
    public ReportFullNameBean getReportNameById(String id) {
        ReportIndex report = report(id);
        if (report == null) {
            return null;
        }
        List<String> names = parentNames(report);
        names.add(report.getName());
        return new ReportFullNameBean(report.getName(), String.join("/", names));
    }

    /**
     * Sets the share type of the dashboard, or of the folder and everything in it.
     */
    public void saveShareInfo(ShareContext context) {
        shareTypes.put(context.getReportId(), ShareIndex.ShareType.fromType(context.getShareType()));
        if (context.isFolder()) {
            for (ReportIndex child : getReportIndexesByPid(context.getReportId())) {
                saveShareInfo(new ShareContext(child.getId(), child.isFolder(), context.getShareType()));
            }
        }
    }

    /**
     * The dashboard's share type; VIEWER until one is saved.
     */
    public ShareIndex getShareInfo(ShareContext context) {
        ShareIndex.ShareType type = shareTypes.get(context.getReportId());
        return new ShareIndex(context.getReportId(), type == null ? ShareIndex.ShareType.VIEWER : type);
    }

    /**
     * Mounts each dashboard (key) on its directory entry (value).
     */
    public void mountDir(Map<String, String> reportEntryIds) {
        for (Map.Entry<String, String> entry : reportEntryIds.entrySet()) {
            mountDir(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Records the directory entry the dashboard is mounted on; the dashboard becomes HANGOUT.
     */
    public void mountDir(String reportId, String entryId) {
        ReportIndex report = report(reportId);
        if (report != null) {
            mounts.computeIfAbsent(reportId, id -> ConcurrentHashMap.newKeySet()).add(entryId);
            report.setHangout(FineHangoutType.HANGOUT);
            save(report);
        }
    }

    /**
     * Forgets the directory entry; a HANGOUT dashboard left on no entry becomes NORMAL.
     */
    public void umountDir(String reportId, String entryId) {
        Set<String> entries = reportId == null ? null : mounts.get(reportId);
        if (entries != null && entries.remove(entryId) && entries.isEmpty()) {
            ReportIndex report = report(reportId);
            if (report != null && report.getHangout() == FineHangoutType.HANGOUT) {
                report.setHangout(FineHangoutType.NORMAL);
                save(report);
            }
        }
    }

    /**
     * Opens the dashboard of a directory entry; throws when there is no such dashboard.
     */
    public RespondReportBean openReport(String entryId, String templateId, String path, FineReportEntryType type,
                                        HttpServletRequest req, HttpServletResponse res) throws FineEngineException {
        ReportIndex report = getReportIndexById(templateId);
        if (report == null || report.isFolder()) {
            throw new FineEngineException("no dashboard " + templateId);
        }
        return new RespondReportBean(report, entryId, path, type);
    }

    /**
     * Names of the tables the dashboard uses.
     */
    public List<String> getDependentTablesByReportID(String reportId) {
        List<String> tables = reportId == null ? null : reportTables.get(reportId);
        return tables == null ? new ArrayList<String>() : new ArrayList<String>(tables);
    }

    /**
     * Names of the tables the table is built from.
     */
    public List<String> getDependentTablesByTableName(String tableName) {
        FineDecisionAdaptEngineProvider engine = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByTableId(tableName);
        return engine == null ? new ArrayList<String>() : new ArrayList<String>(engine.table(tableName).getDependsOn());
    }

    /**
     * Exports the dashboard: its index and the tables it uses.
     */
    public ReportResource getResourceByReportID(String reportId) throws FineResourceExportException {
        ReportIndex report = report(reportId);
        if (report == null) {
            throw new FineResourceExportException("no dashboard " + reportId);
        }
        ObjectNode json = JSON.createObjectNode();
        json.set("report", JSON.valueToTree(report));
        json.set("tables", JSON.valueToTree(getDependentTablesByReportID(reportId)));
        return new ReportResource("dashboards/" + report.getCreateBy() + "/" + reportId + ".fbi",
                new ReportMigrationBean(report.getName(), parentNames(report)), json);
    }

    /**
     * Imports a dashboard exported by getResourceByReportID, replacing one with the same id. The
     * report file is not needed: the export holds everything. Attribute "reportId" on success,
     * "errorInfo" on failure.
     */
    public MigrationResult importReportMigrationResource(String reportIndexInfo, String reportFile) {
        try {
            JsonNode json = JSON.readTree(reportIndexInfo);
            JsonNode report = json.path("report");
            if (!report.hasNonNull("id")) {
                throw new IllegalArgumentException("no dashboard in the resource");
            }
            ((ObjectNode) report).set("tables", json.path("tables"));
            putReport(report);
            String id = report.get("id").asText();
            return new MigrationResult(id, true).attribute("reportId", id);
        } catch (Exception e) {
            return new MigrationResult(null, false).attribute("errorInfo", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Exports the table: its engine, groups, package and the table with its fields. Throws for
     * an unknown table.
     */
    public TableResource getResourceByTableName(String tableName) {
        FineDecisionAdaptEngineProvider engine = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByTableId(tableName);
        FineBusinessTable table = engine == null ? null : engine.table(tableName);
        FineBusinessPackage pack = table == null ? null : engine.getPackageById(table.getPackageId());
        if (pack == null) {
            throw new IllegalArgumentException("no table in a package named " + tableName);
        }
        List<FinePackageGroup> groups = engine.getGroupsOfPackageById(pack.getId());
        ObjectNode json = JSON.createObjectNode().put("engine", engine.getEngineVO().getName());
        json.set("groups", JSON.valueToTree(groups));
        json.set("package", JSON.valueToTree(pack));
        json.set("table", JSON.valueToTree(table));
        LinkedList<String> path = new LinkedList<String>();
        for (FinePackageGroup group : groups) {
            path.addFirst(group.getName());
        }
        path.add(pack.getName());
        path.add(table.getTransferName());
        return new TableResource(String.join("/", path), new PackageMigrationBean(pack.getId(), pack.getName()), groups, json);
    }

    /**
     * Whether a table of this name sits in a package of this name directly in a group of this
     * name.
     */
    public boolean checkResourceConflict(String groupName, String packageName, String tableName) {
        for (FineDecisionAdaptEngineProvider engine : FineDecisionAdaptProviderFactory.getEngineProviders().values()) {
            for (FineBusinessTable table : engine.tables.values()) {
                FineBusinessPackage pack = engine.getPackageById(table.getPackageId());
                FinePackageGroup group = pack == null ? null : engine.getGroupById(pack.getGroupId());
                if (table.getName().equals(tableName) && group != null && pack.getName().equals(packageName) && group.getName().equals(groupName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Imports tables exported by getResourceByTableName into their engine (else the first one):
     * groups and package are matched by name along the path and made when missing, and a table
     * with the same id is replaced. Each result is named by the table id, with attributes
     * "packageId" and "groupId" (the groups, top group first), or "errorInfo".
     */
    public List<MigrationResult> importTableMigrationResource(List<String> tableResources, MigrationImportContext context) {
        List<MigrationResult> results = new ArrayList<MigrationResult>();
        for (String resource : tableResources) {
            String tableId = null;
            try {
                JsonNode json = JSON.readTree(resource);
                ObjectNode table = (ObjectNode) json.get("table");
                tableId = table.get("id").asText();
                FineDecisionAdaptEngineProvider engine = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProvider(json.path("engine").asText());
                if (engine == null) {
                    engine = FineDecisionAdaptProviderFactory.getEngineProviders().values().iterator().next();
                }
                List<FinePackageGroup> groups = new ArrayList<FinePackageGroup>();
                String pid = "__root_group__";
                JsonNode groupNodes = json.path("groups");
                for (int i = groupNodes.size() - 1; i >= 0; i--) {
                    ObjectNode node = (ObjectNode) groupNodes.get(i);
                    FinePackageGroup group = null;
                    for (FinePackageGroup candidate : engine.groups.values()) {
                        if (candidate.getPid().equals(pid) && candidate.getName().equals(node.path("name").asText())) {
                            group = candidate;
                        }
                    }
                    if (group == null) {
                        group = engine.putGroup(freshId(node.put("pid", pid), engine.groups));
                    }
                    groups.add(group);
                    pid = group.getId();
                }
                ObjectNode packNode = (ObjectNode) json.get("package");
                FineBusinessPackage pack = null;
                for (FineBusinessPackage candidate : engine.packages.values()) {
                    if (candidate.getGroupId().equals(pid) && candidate.getName().equals(packNode.path("name").asText())) {
                        pack = candidate;
                    }
                }
                if (pack == null) {
                    pack = engine.putPackage(freshId(packNode.put("groupId", pid), engine.packages));
                }
                for (FineDecisionAdaptEngineProvider other : FineDecisionAdaptProviderFactory.getEngineProviders().values()) {
                    other.tables.remove(tableId);
                }
                engine.putTable(table.put("packageId", pack.getId()));
                engine.relink();
                results.add(new MigrationResult(tableId, true).attribute("packageId", pack.getId()).attribute("groupId", groups));
            } catch (Exception e) {
                results.add(new MigrationResult(tableId, false).attribute("errorInfo", String.valueOf(e.getMessage())));
            }
        }
        for (FineDecisionAdaptEngineProvider engine : FineDecisionAdaptProviderFactory.getEngineProviders().values()) {
            engine.relink();
        }
        return results;
    }

    private static ObjectNode freshId(ObjectNode node, Map<String, ?> taken) {
        if (!node.hasNonNull("id") || taken.containsKey(node.get("id").asText())) {
            node.put("id", UUID.randomUUID().toString());
        }
        return node;
    }

    /**
     * What the user can hand over: the dashboards and folders and the tables the user created.
     */
    public ResourceForHandoverBean getResourceForHandover(String handlerUserId, String userId) {
        List<FineBusinessTable> tables = new ArrayList<FineBusinessTable>();
        for (FineDecisionAdaptEngineProvider engine : FineDecisionAdaptProviderFactory.getEngineProviders().values()) {
            for (FineBusinessTable table : engine.tables.values()) {
                if (Objects.equals(userId, table.getCreateByWithId())) {
                    tables.add(table);
                }
            }
        }
        return new ResourceForHandoverBean(userId, getAllReportIndexWhenSessionOpen(userId), tables);
    }

    /**
     * Makes the accepter the creator of each listed dashboard (with what the sender created in a
     * folder) and table that the sender created; the others are reported as failed.
     */
    public ResourceHandoverResultBean handoverResource(String handlerUserId, ResourceHandoverBean bean, String sessionId) {
        ResourceHandoverResultBean result = new ResourceHandoverResultBean();
        for (String id : bean.getReportIds()) {
            ReportIndex report = report(id);
            boolean owned = report != null && Objects.equals(report.getCreateBy(), bean.getSender());
            if (owned) {
                handover(report, bean);
            }
            (owned ? result.getHandedOver() : result.getFailed()).add(id);
        }
        for (String id : bean.getTableIds()) {
            FineDecisionAdaptEngineProvider engine = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByTableId(id);
            FineBusinessTable table = engine == null ? null : engine.table(id);
            boolean owned = table != null && Objects.equals(table.getCreateByWithId(), bean.getSender());
            if (owned) {
                table.setCreateBy(bean.getAccepter());
            }
            (owned ? result.getHandedOver() : result.getFailed()).add(id);
        }
        return result;
    }

    private void handover(ReportIndex report, ResourceHandoverBean bean) {
        report.setCreateBy(bean.getAccepter());
        if (Objects.equals(report.getpId(), bean.getSender())) {
            report.setpId(bean.getAccepter());
        }
        save(report);
        if (report.isFolder()) {
            for (ReportIndex child : getReportIndexesByPid(report.getId())) {
                if (Objects.equals(child.getCreateBy(), bean.getSender())) {
                    handover(child, bean);
                }
            }
        }
    }
}
