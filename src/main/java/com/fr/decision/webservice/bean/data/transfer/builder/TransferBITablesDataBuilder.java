/*
 * Exports and imports BI business tables for the decision platform's transfer feature, where each
 * entity id is a table name. On export, exportEntityData builds the table's display path from its
 * package groups, package and name. exportDataExtraProps serializes the table resource and its
 * package row filters, and exportEntityAuthorities gathers authority records for the table's
 * groups, package, table, fields and row filters. On import, buildImportData checks the path for
 * conflicts. importData then migrates all table resources in one batch call and, for each table
 * that succeeds, recreates its row filters and rewrites its authority records onto the newly
 * created group, package and filter ids. The provider field is shared by most lookups.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.solberix.burger.api.bean.configuration.migration.PackageMigrationBean;
import com.solberix.burger.api.bean.configuration.table.field.FineBusinessField;
import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.migration.api.MigrationImportContext;
import com.solberix.migration.api.MigrationResult;
import com.solberix.migration.api.resource.TableResource;
import com.solberix.provider.api.decision.FineDecisionAdaptBIProvider;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.cache.factory.AttachmentFileManager;
import com.fr.cache.type.AttachmentScope;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityControllerImpl;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityControllerImpl;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessGroupType;
import com.fr.decision.authority.data.pack.type.BusinessPackageType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferExportEntityTablesExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.bean.data.transfer.table.TransferBITablesDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.utils.TransferBIUtils;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * BI数据构造者
 */
public class TransferBITablesDataBuilder extends AbstractTransferDataBuilder {
    /**
     * Fetched once per builder instance; used for dependent-table lookups, resource lookups and
     * conflict checks.
     */
    private FineDecisionAdaptBIProvider provider = AdaptUtils.getBIProvider();

    /**
     * Only entities of the package authority type are handled by this builder.
     */
    @Override
    public boolean acceptEntityType(int authorityEntityType) {
        return PackageAuthorityControllerImpl.AUTH_TYPE == authorityEntityType;
    }

    /**
     * Lists the tables the given table depends on, wrapped as export resources through the engine
     * provider that owns them.
     */
    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception {
        List<String> tableNames = provider.getDependentTablesByTableName(entityId);
        // The engine provider is chosen by the dependent tables. With no matching engine, the
        // result is null.
        FineDecisionAdaptEngineProvider engineProvider = AdaptUtils.getBIEngineProviderByTables(tableNames);
        if (null != engineProvider) {
            List<FineBusinessTable> tables = engineProvider.getTablesByName(tableNames.toArray(new String[]{}));
            // The tables from the engine lookup are converted into export-related resource beans
            // by the shared BI utility.
            return TransferBIUtils.createExportEntityRelatedResource(tables);
        }
        return null;
    }

    /**
     * Any exception in this method is only logged by message, and the method returns null instead
     * of a bean.
     */
    @Override
    public TransferExportEntityDataBean exportEntityData(String entityId) {
        try {
            FineDecisionAdaptEngineProvider engineProvider = AdaptUtils.getBIEngineProviderByTable(entityId);
            FineBusinessTable table = engineProvider.getTableByName(entityId);
            TransferExportEntityDataBean entityDataBean = new TransferExportEntityDataBean();
            entityDataBean.setId(entityId);
            // The display name is the table's transfer name, while the path built below ends with
            // the internal table name; buildImportData later swaps that last entry for this name.
            entityDataBean.setName(table.getTransferName());
            FineBusinessPackage businessPackage = engineProvider.getPackageByTableName(table.getName());
            List<FinePackageGroup> groupsOfPackageById = engineProvider.getGroupsOfPackageById(businessPackage.getId());
            // Group names are reversed and then the package and table names are appended. If the
            // provider lists groups innermost first, e.g. [g2, g1], the result is [g1, g2, pkg,
            // table]. buildImportData reads the last three entries as group, package and table.
            List<String> fullName = groupsOfPackageById.stream().map(FinePackageGroup::getName).collect(Collectors.toList());
            Collections.reverse(fullName);
            fullName.add(businessPackage.getName());
            fullName.add(table.getName());
            entityDataBean.setFullName(fullName.toArray(new String[]{}));
            return entityDataBean;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        return null;
    }

    /**
     * Packs what import needs to rebuild the table: its whole resource as a JSON string and its
     * row filters with role names, not ids.
     */
    @Override
    public TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception {
        //表信息
        TableResource tableResource = provider.getResourceByTableName(entityId);

        TransferExportEntityTablesExtraPropsBean tablesExtraProps = new TransferExportEntityTablesExtraPropsBean();

        List<PackageRowFilter> filters = BiSystemContext.getInstance().getPackRowFilterController().findByTableId(entityId);

        List<TransferBIPackageRowFilter> filterBeanList = new ArrayList<>();

        // A filter whose role cannot be found throws in transferBIPackageRowFilter, is logged and
        // is left out of the export. exportEntityAuthorities still exports that filter's authority
        // records, and importTableAuthorities drops them because no new id is mapped for it.
        for (PackageRowFilter filter : filters) {
            try {
                filterBeanList.add(transferBIPackageRowFilter(filter));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }

        tablesExtraProps.setPackRowFilters(filterBeanList);

        // This string is later fed unchanged to importTableMigrationResource by importData.
        tablesExtraProps.setTableResourceWholeInfo(tableResource.toJSON().toString());

        return tablesExtraProps;
    }

    /**
     * Collects authority records level by level (groups, package, table, each field, each row
     * filter) into one map keyed by detail bean, then turns the map into beans with the inherited
     * exportEntityAuthorities(map).
     */
    @Override
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception {
        TableResource tableResource = provider.getResourceByTableName(entityId);

        Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> map = new HashMap<>();

        List<FinePackageGroup> groupList = tableResource.getGroupInfo();

        // Reverses the resource's own group list in place before building cumulative group paths.
        Collections.reverse(groupList);
        String groupFullName = "";
        for (FinePackageGroup group : groupList) {
            String uniqueGroupId = BusinessGroupType.KEY.createUniqueTypeId(group.getId());
            List<AuthorityRecord> groupRecords = AuthorityContext.getInstance().
                    getAuthorityController(PackageAuthorityController.class).findAuthorityRecord(uniqueGroupId);
            // Each group's entity name is its cumulative path, e.g. groups A then B give "A" and
            // then pathJoin("A", "B"). importTableAuthorities rebuilds the same paths to find the
            // new group ids, so both sides must join names the same way.
            groupFullName = groupFullName.isEmpty() ? group.getName() : StableUtils.pathJoin(groupFullName, group.getName());
            // Groups and the package are exported as visible. The table, its fields and its
            // filters are exported as not visible.
            addAuthorityRecordsToMap(map, groupFullName, uniqueGroupId, PackageAuthorityControllerImpl.AUTH_TYPE, groupRecords, BusinessGroupType.KEY, true);
        }

        PackageMigrationBean packageMigrationBean = tableResource.getPackageMigrationBean();
        // The package id is exported under the old id. On import it is replaced by the package id
        // that the migration returns.
        String uniquePackageId = BusinessPackageType.KEY.createUniqueTypeId(packageMigrationBean.getId());

        List<AuthorityRecord> packageRecords = AuthorityContext.getInstance().
                getAuthorityController(PackageAuthorityController.class).findAuthorityRecord(uniquePackageId);
        addAuthorityRecordsToMap(map, packageMigrationBean.getName(), uniquePackageId, PackageAuthorityControllerImpl.AUTH_TYPE, packageRecords, BusinessPackageType.KEY, true);

        FineBusinessTable table = AdaptUtils.getBIEngineProviderByTable(entityId).getTableByName(entityId);
        // Table and field records keep these ids on import; only group and package ids are
        // remapped.
        String uniqueTableId = BusinessTableType.KEY.createUniqueTypeId(entityId);
        List<AuthorityRecord> tableRecords = AuthorityContext.getInstance().
                getAuthorityController(PackageAuthorityController.class).findAuthorityRecord(uniqueTableId);
        addAuthorityRecordsToMap(map, table.getName(), uniqueTableId, PackageAuthorityControllerImpl.AUTH_TYPE, tableRecords, BusinessTableType.KEY, false);

        for (FineBusinessField field : table.getFields()) {
            String uniqueFieldId = BusinessFieldType.KEY.createUniqueTypeId(field.getId());
            List<AuthorityRecord> fieldRecords = AuthorityContext.getInstance().
                    getAuthorityController(PackageAuthorityController.class).findAuthorityRecord(uniqueFieldId);
            addAuthorityRecordsToMap(map, field.getName(), uniqueFieldId, PackageAuthorityControllerImpl.AUTH_TYPE, fieldRecords, BusinessFieldType.KEY, false);
        }

        List<PackageRowFilter> filters = BiSystemContext.getInstance().getPackRowFilterController().findByTableId(entityId);
        for (PackageRowFilter filter : filters) {
            String filterId = filter.getId();
            List<AuthorityRecord> filterRecords = AuthorityContext.getInstance().
                    getAuthorityController(PackRowFilterAuthorityController.class).findAuthorityRecord(filterId);
            // A filter uses its id as both name and id. It has no package type, so its extra
            // attributes hold only "visible".
            addAuthorityRecordsToMap(map, filterId, filterId, PackRowFilterAuthorityControllerImpl.AUTH_TYPE, filterRecords, null, false);
        }

        return exportEntityAuthorities(map);
    }

    /**
     * Exports a single dependency that holds only the table's internal name, which
     * getImportTableDependencyPath reads back on import.
     */
    @Override
    public List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception {
        List<TransferEntityDependencyBean> dependencyBeans = new ArrayList<>();

        FineBusinessTable table = AdaptUtils.getBIEngineProviderByTable(entityId).getTableByName(entityId);
        TransferBITablesDependencyBean tablesDependencyBean = new TransferBITablesDependencyBean();
        tablesDependencyBean.setTableOriginName(table.getName());
        dependencyBeans.add(tablesDependencyBean);

        return dependencyBeans;
    }

    /**
     * Builds the import preview for one exported table: its display path, whether that path
     * clashes with an existing resource, and dependency paths when present.
     */
    @Override
    public TransferImportDisplayDataBean buildImportData(TransferExportDataBean transferExportDataBean) throws Exception {
        TransferImportDisplayDataBean importData = new TransferImportDisplayDataBean(PackageAuthorityControllerImpl.AUTH_TYPE);
        String[] fullNames = transferExportDataBean.getData().getFullName();
        int length = fullNames.length;
        String tableId = transferExportDataBean.getData().getId();
        // Requires at least three path entries. The last group, package and table name are passed
        // to the conflict check, and a conflict marks the path invalid.
        boolean fullNameConflict = provider.checkResourceConflict(fullNames[length - 3], fullNames[length - 2], fullNames[length - 1]);
        // Overwrites the internal table name with the display name in the bean's own array, so the
        // joined path shows the transfer name.
        fullNames[length - 1] = transferExportDataBean.getData().getName();

        importData.setEntityFullPath(new TransferImportDataValidBean(StableUtils.join(fullNames, "/"), tableId, !fullNameConflict));
        //如果有依赖就构建依赖
        List<TransferEntityDependencyBean> exportEntityDependencies = transferExportDataBean.getDependencies();
        // A null dependency list leaves the dependency path unset.
        if (exportEntityDependencies != null) {
            importData.setDependencyOriginPath(getImportTableDependencyPath(tableId, exportEntityDependencies));
        }

        checkAuthorityCarriersValid(transferExportDataBean.getAuthorities());
        return importData;
    }

    /**
     * Imports a batch of tables in three passes: collect resources and prepare result beans and
     * attachments per entity, migrate all resources at once, then import authorities for each
     * successful table.
     */
    @Override
    public List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities) {
        List<String> tableResourceInfoList = new ArrayList<>();
        // Entity ids key both maps, so two entities with the same id keep only the later bean.
        Map<String, TransferImportEntityBean> importEntityMap = new HashMap<>();
        Map<String, TransferImportResultBean> resultBeanMap = new HashMap<>();
        Map<String, String> attachIdToNewMap = new HashMap<>();
        for (TransferImportEntityBean importEntity : importEntities) {
            importEntityMap.put(importEntity.getEntityId(), importEntity);
            // The extra-props bean must be the tables variant written by exportDataExtraProps, or
            // this cast fails.
            TransferExportEntityTablesExtraPropsBean extraPropsBean = (TransferExportEntityTablesExtraPropsBean) importEntity.getEntityDataExtraPropsBean();
            tableResourceInfoList.add(extraPropsBean.getTableResourceWholeInfo());
            TransferImportResultBean resultBean = new TransferImportResultBean(importEntity.getImportId(), PackageAuthorityControllerImpl.AUTH_TYPE);
            resultBean.setDependencyPath(getDependencyPath(importEntity.getDependencyOriginPath()));
            resultBean.setFullPath(importEntity.getEntityFullPath().getImportDataAttr());
            resultBeanMap.put(importEntity.getEntityId(), resultBean);
            //改变attachmentAttr并记录新旧路径关系
            List<TransferEntityDependencyBean> entityDependencyBeanList = importEntity.getEntityDependencyBeans();
            // regenerateAttachmentFilePath renames attachment dependencies in place before the
            // beans reach transferAttachmentFile. Its old-to-new name map is then passed to the
            // migration context.
            attachIdToNewMap.putAll(regenerateAttachmentFilePath(entityDependencyBeanList));
            TransferDataFactory.transferAttachmentFile(entityDependencyBeanList);
        }

        // A single call migrates every collected table resource. Each result's resource name must
        // match an entity id to find its result bean.
        List<MigrationResult> results = AdaptUtils.getBIProvider().importTableMigrationResource(tableResourceInfoList, new MigrationImportContext().setAttachIdToNewMap(attachIdToNewMap));
        for (MigrationResult result : results) {
            String tableId = result.getResourceName();
            // The migration reports the new package id, the new group list and error text as
            // untyped attributes, which are cast here.
            String packageId = (String) result.getAttribute("packageId");
            List<FinePackageGroup> groupList = (List<FinePackageGroup>) result.getAttribute("groupId");
            String errorInfo = (String) result.getAttribute("errorInfo");
            TransferImportResultBean resultBean = resultBeanMap.get(tableId);
            boolean success = result.isSuccess();
            resultBean.setImportResult(success);
            resultBean.setImportMsg(errorInfo);

            // Authorities and row filters are only imported for tables that migrated. If they
            // fail, the result is flipped to false with the stack trace as its message; the
            // migrated table itself is not undone here.
            if (success) {
                try {
                    importTableAuthorities(importEntityMap, tableId, packageId, groupList);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                    resultBean.setImportMsg(WebServiceUtils.getStackTraceInfo(e));
                    resultBean.setImportResult(false);
                }
            }
        }
        // One bean per distinct entity id is returned, in HashMap order rather than input order.
        return new ArrayList<>(resultBeanMap.values());
    }

    /**
     * Collects the table resource's attachment ids into dependency beans, which
     * TransferDataFactory fills in.
     */
    @Override
    public List<TransferEntityDependencyBean> exportExcelDependencies(String entityId) throws Exception {
        TableResource tableResource = provider.getResourceByTableName(entityId);
        List<TransferEntityDependencyBean> dependencyBeans = new ArrayList<>();

        TransferDataFactory.importAttachmentFile(dependencyBeans, tableResource.getAttachmentIds());
        return dependencyBeans;
    }

    /**
     * Converts a row filter into a portable bean that names its role instead of using its id. A
     * department role is stored as a full name, a custom role as its name and a user as its user
     * name. A missing role throws; any other role type is only logged and leaves both name fields
     * unset.
     */
    private TransferBIPackageRowFilter transferBIPackageRowFilter(PackageRowFilter filter) throws Exception {
        TransferBIPackageRowFilter biPackageRowFilterBean = new TransferBIPackageRowFilter();
        RoleType roleType = filter.getRoleType();
        String roleId = filter.getRoleId();
        biPackageRowFilterBean.setId(filter.getId());
        biPackageRowFilterBean.setFilter(filter.getFilter());
        biPackageRowFilterBean.setRoleType(roleType.toInteger());

        if (roleType == RoleType.DEP) {
            // For department roles the role id is a combined department and post id, split here
            // into its two parts.
            DepRole departmentPost = WebServiceUtils.parseUniqueDepartmentPostId(roleId);
            DepRole depRole = AuthorityContext.getInstance().getDepartmentController().
                    getDepRole(departmentPost.getDepartmentId(), departmentPost.getPostId());
            if (depRole == null) {
                throw new Exception("dep role cannot found " + roleId);
            }
            biPackageRowFilterBean.setRoleFullName(getDepRoleCarrierBean(depRole).getFullName());
        } else if (roleType == RoleType.CUSTOM) {
            CustomRole role = AuthorityContext.getInstance().getCustomRoleController().
                    getById(roleId);
            if (role == null) {
                throw new Exception("custom role cannot found " + roleId);
            }
            biPackageRowFilterBean.setRoleName(role.getName());
        } else if (roleType == RoleType.USER) {
            User user = AuthorityContext.getInstance().getUserController().
                    getById(roleId);
            if (user == null) {
                throw new Exception("user cannot found " + roleId);
            }
            biPackageRowFilterBean.setRoleName(user.getUserName());
        } else {
            FineLoggerFactory.getLogger().error("roleType cannot match.");
        }
        return biPackageRowFilterBean;
    }

    /**
     * Adds one detail bean per record, tagged with visibility and, when given, the package type.
     * Records whose detail beans are equal share one list. An empty record list adds nothing.
     */
    private void addAuthorityRecordsToMap(Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> map,
                                          String entityName, String entityId, int entityType, List<AuthorityRecord> authorityRecords, PackageType packageType, boolean visible){
        for (AuthorityRecord authorityRecord : authorityRecords){
            TransferEntityAuthorityDetailBean privilegeDetailBean = new TransferEntityAuthorityDetailBean(entityName, entityType, authorityRecord.getAuthorityType().toInteger(), authorityRecord.getAuthority().toInteger());
            privilegeDetailBean.setEntityId(entityId);
            Map<Object, Object> extraAttribute = new HashMap<>();
            if (packageType != null){
                extraAttribute.put("packageType", packageType.toInteger());
            }
            extraAttribute.put("visible", visible);
            privilegeDetailBean.setExtraAttribute(extraAttribute);
            List<AuthorityRecord> recordList = map.get(privilegeDetailBean);
            if (recordList == null){
                recordList = new ArrayList<>();
            }
            recordList.add(authorityRecord);
            map.put(privilegeDetailBean, recordList);
        }
    }

    /**
     * A null input gives null rather than an empty list.
     */
    private List<String> getDependencyPath(List<TransferImportDataValidBean> dependencyOriginPaths){
        if (dependencyOriginPaths != null){
            List<String> dependencyPath = new ArrayList<>();
            for (TransferImportDataValidBean dependencyOriginPath : dependencyOriginPaths){
                dependencyPath.add(dependencyOriginPath.getImportDataAttr());
            }
            return dependencyPath;
        }
        return null;
    }

    /**
     * 返回包路径信息和是否有效
     */
    private List<TransferImportDataValidBean> getImportTableDependencyPath(String tableId, List<TransferEntityDependencyBean> exportEntityDependencies){
        List<TransferImportDataValidBean> importEntityDependencies = new ArrayList<>();
        for (TransferEntityDependencyBean exportEntityDependency : exportEntityDependencies){
            if (exportEntityDependency.isContainsAttach()){
                continue;
            }
            TransferBITablesDependencyBean biTablesDependencyBean = (TransferBITablesDependencyBean) exportEntityDependency;
            String originDisplayPath = biTablesDependencyBean.getTableOriginName();
            if (StringUtils.isNotEmpty(originDisplayPath)){
                TransferImportDataValidBean importDataValidBean = new TransferImportDataValidBean(originDisplayPath, true);
                try{
                    // The lookup uses tableId for every dependency. If that table already exists,
                    // the entry is marked invalid and carries the existing table's path as the
                    // conflict. Any exception, such as no engine owning the table, leaves it
                    // valid. The finally block adds the entry in every case.
                    FineBusinessTable table = AdaptUtils.getBIEngineProviderByTable(tableId).getTableByName(tableId);
                    if (table != null){
                        importDataValidBean.setDataAttrValid(false);
                        TableResource tableResource = provider.getResourceByTableName(table.getId());
                        importDataValidBean.setConflictDataAttr(tableResource.getTablePath());
                    }
                }catch (Exception e){
                    importDataValidBean.setDataAttrValid(true);
                }finally {
                    importEntityDependencies.add(importDataValidBean);
                }
            }
        }

        return importEntityDependencies;
    }


    /**
     * Imports one table's row filters and authority records after its resource migrated, using the
     * new package id and group list from the migration result.
     */
    private void importTableAuthorities(Map<String, TransferImportEntityBean> importEntityMap, String tableId, String packageId, List<FinePackageGroup> groupList) throws Exception{
        TransferImportEntityBean importEntityBean = importEntityMap.get(tableId);
        List<TransferEntityAuthoritiesBean> authoritiesBeans = importEntityBean.getEntityAuthorityBeans();
        //包行过滤器导入后会获得新的id，所以先收集权限，等包行过滤器导入完成之后统一进行导入
        Map<String, String> filterMapping = new HashMap<>();
        // Filters are imported before the empty-authority check, so they are recreated even when
        // the table has no authority records.
        importPackRowFilters(packageId, tableId, importEntityBean, filterMapping);
        if (authoritiesBeans == null || authoritiesBeans.isEmpty()){
            return;
        }

        Map<String, List<AuthorityRecord>> packAuthorityRecordMap = new HashMap<>();
        Map<String, List<AuthorityRecord>> packRowAuthorityRecordMap = new HashMap<>();
        for (TransferEntityAuthoritiesBean authoritiesBean : authoritiesBeans){
            TransferEntityAuthorityDetailBean detailBean = authoritiesBean.getPrivilegeDetail();
            int entityType = detailBean.getEntityType();
            String entityId = detailBean.getEntityId();
            AuthorityType authorityType = AuthorityType.fromInteger(detailBean.getPrivilegeType());
            AuthorityValue authorityValue = AuthorityValue.fromInteger(detailBean.getPrivilegeValue());
            if (PackageAuthorityControllerImpl.AUTH_TYPE == entityType){
                // The package type is read back from the unique type id built on export, which
                // decides how the id is remapped.
                PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(entityId);
                //分组按完整路径匹配到新导入的分组id
                if (BusinessGroupType.KEY.equals(packageType)){
                    String groupFullName = "";
                    // Rebuilds cumulative group paths from the migrated group list, which must be
                    // ordered from the outer group inward to match the export. The first path
                    // equal to the exported name supplies the new group id. With no match, the old
                    // id is kept.
                    for (FinePackageGroup group : groupList){
                        groupFullName = groupFullName.isEmpty() ? group.getName() : StableUtils.pathJoin(groupFullName, group.getName());
                        if (StringUtils.equals(detailBean.getEntityName(), groupFullName)){
                            entityId = packageType.createUniqueTypeId(group.getId());
                            break;
                        }
                    }
                }else if (BusinessPackageType.KEY.equals(packageType)){
                    // Every package record is moved to the package id returned by the migration.
                    entityId = packageType.createUniqueTypeId(packageId);
                }
                List<AuthorityRecord> records = packAuthorityRecordMap.get(entityId);
                if (records == null){
                    records = new ArrayList<>();
                }
                // Records from several exported beans that map to one id are merged into one list.
                records.addAll(getAuthorityRecordsFromTransferringAuthorities(authoritiesBean, authorityType, authorityValue));
                packAuthorityRecordMap.put(entityId, records);
            }else if (PackRowFilterAuthorityControllerImpl.AUTH_TYPE == entityType && filterMapping.containsKey(entityId)){
                // Records of a filter that was skipped, its role unresolved, are skipped too.
                entityId = filterMapping.get(entityId);
                List<AuthorityRecord> records = packRowAuthorityRecordMap.get(entityId);
                if (records == null){
                    records = new ArrayList<>();
                }
                records.addAll(getAuthorityRecordsFromTransferringAuthorities(authoritiesBean, authorityType, authorityValue));
                packRowAuthorityRecordMap.put(entityId, records);
            }
        }

        // Each id's records are written with overwrite, replacing what it held. An id whose
        // carriers were all invalid is still overwritten with an empty list.
        for (Map.Entry<String, List<AuthorityRecord>> entry : packAuthorityRecordMap.entrySet()){
            AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class).overwriteAuthorityRecord(entry.getKey(),entry.getValue());
        }

        for (Map.Entry<String, List<AuthorityRecord>> entry : packRowAuthorityRecordMap.entrySet()){
            AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class).overwriteAuthorityRecord(entry.getKey(),entry.getValue());
        }
    }

    /**
     * Recreates each exported row filter for the imported table. A filter whose role cannot be
     * resolved is skipped and gets no id mapping. A null filter list does nothing.
     */
    private void importPackRowFilters(String packageId, String tableId, TransferImportEntityBean importEntityBean, Map<String, String> filterMapping) throws Exception{
        TransferExportEntityTablesExtraPropsBean extraPropsBean = (TransferExportEntityTablesExtraPropsBean)importEntityBean.getEntityDataExtraPropsBean();
        List<TransferBIPackageRowFilter> filters = extraPropsBean.getPackRowFilters();
        if (filters != null){
            for (TransferBIPackageRowFilter filter : filters){
                RoleType roleType = RoleType.fromInteger(filter.getRoleType());
                String roleName = filter.getRoleName();
                String roleId = getRoleIdFromTransferringRoleFullName(roleType, roleName, filter.getRoleFullName());
                if (StringUtils.isNotEmpty(roleId)){
                    //如果已存在此过滤器，则将其清除后重新覆盖
                    BiSystemContext.getInstance().getPackRowFilterController().remove(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("tableId", tableId))
                            .addRestriction(RestrictionFactory.eq("roleType", roleType))
                            .addRestriction(RestrictionFactory.eq("roleId", roleId)));
                    PackageRowFilter packageRowFilter = new PackageRowFilter();
                    // A new UUID is always generated, and the old-to-new id pair is recorded so
                    // filter authority records can be re-keyed.
                    String uuid = UUIDUtil.generate();
                    packageRowFilter.setId(uuid);
                    packageRowFilter.setPackageId(packageId);
                    packageRowFilter.setTableId(tableId);
                    packageRowFilter.setFilter(filter.getFilter());
                    packageRowFilter.setRoleType(roleType);
                    packageRowFilter.setRoleId(roleId);
                    BiSystemContext.getInstance().getPackRowFilterController().add(packageRowFilter);
                    filterMapping.put(filter.getId(), uuid);
                }
            }
        }
    }

    /**
     * Resolves an exported role name to a local id. Users, custom roles and posts are found by
     * name, taking the first match, and departments by walking their full name. Returns null when
     * nothing matches.
     */
    private String getRoleIdFromTransferringRoleFullName(RoleType roleType, String roleName, String[] roleFullName) throws Exception{
        if (roleType == RoleType.USER){
            User user = AuthorityContext.getInstance().getUserController().findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("userName", roleName))
            );
            if (user != null){
                return user.getId();
            }
        }else if (roleType == RoleType.CUSTOM){
            CustomRole role = AuthorityContext.getInstance().getCustomRoleController().findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("name", roleName))
            );
            if (role != null){
                return role.getId();
            }
        }else if (roleType == RoleType.DEP){
            if (ArrayUtils.isNotEmpty(roleFullName)){
                int level = roleFullName.length;
                // A one-entry name resolves only when it is the department root marker; any other
                // single entry yields null.
                if (level == 1){
                    //判断是否为根节点
                    if ("decision-dep-root".equals(roleFullName[0])){
                        return "decision-dep-role-root";
                    }
                }else {
                    // Entry 0 is skipped. The walk starts from a new Department whose id is the
                    // parent for the first lookup, then descends one named child per level, taking
                    // the first match.
                    Department pDepartment = new Department();
                    for (int i = 1; i < level; i++){
                        String levelName = roleFullName[i];
                        // Only on the last level can an entry with the "@@@" marker name a post;
                        // only the text after the marker is used. For example ["root", "Sales",
                        // "East@@@Manager"] finds Sales, then a post named Manager in Sales, and
                        // returns their combined post id.
                        if (i == level - 1 && levelName.contains("@@@")){
                            //判断权限人是否为岗位
                            String postName = levelName.split("@@@")[1];
                            List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(pDepartment.getId(), QueryFactory.create()
                                    .addRestriction(RestrictionFactory.eq("name", postName))
                            );
                            // If no post matches on the last level, the loop ends and null is
                            // returned.
                            if (posts != null && !posts.isEmpty()){
                                return WebServiceUtils.createUniquePostId(pDepartment.getId(), posts.get(0).getId());
                            }
                        }else{
                            List<Department> pDeps = AuthorityContext.getInstance().getDepartmentController().findChildren(pDepartment.getId() ,QueryFactory.create()
                                    .addRestriction(RestrictionFactory.eq("name", levelName))
                            );
                            if (pDeps == null || pDeps.isEmpty()){
                                return null;
                            }
                            pDepartment = pDeps.get(0);
                            // A last level without the marker resolves to the department itself.
                            if (i == level - 1){
                                return pDepartment.getId();
                            }
                        }
                    }
                }

            }
        }else if (roleType == RoleType.POST){
            Post post = AuthorityContext.getInstance().getPostController().findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("name", roleName))
            );
            if (post != null){
                return post.getId();
            }
        }
        return null;
    }

    /**
     * Turns the four carrier lists into authority records: departments as DEP, roles as CUSTOM,
     * users as USER and posts as POST, each with the carrier id as role id. Carriers whose full
     * name is not valid are skipped. Each list is iterated directly, so none may be null.
     */
    private List<AuthorityRecord> getAuthorityRecordsFromTransferringAuthorities(TransferEntityAuthoritiesBean authoritiesBean, AuthorityType authorityType, AuthorityValue authorityValue) {
        List<AuthorityRecord> records = new ArrayList<>();
        List<TransferEntityAuthorityCarrierBean> deposts = authoritiesBean.getDeposts();
        for (TransferEntityAuthorityCarrierBean depost : deposts) {
            if (depost.isFullNameValid()) {
                records.add(new AuthorityRecord().authorityType(authorityType).authority(authorityValue)
                        .roleType(RoleType.DEP).authorityEntityType(0)
                        .roleId(depost.getId())
                );
            }
        }
        List<TransferEntityAuthorityCarrierBean> roles = authoritiesBean.getRoles();
        for (TransferEntityAuthorityCarrierBean role : roles) {
            if (role.isFullNameValid()) {
                records.add(new AuthorityRecord().authorityType(authorityType).authority(authorityValue)
                        .roleType(RoleType.CUSTOM).authorityEntityType(0)
                        .roleId(role.getId())
                );
            }
        }
        List<TransferEntityAuthorityCarrierBean> users = authoritiesBean.getUsers();
        for (TransferEntityAuthorityCarrierBean user : users) {
            if (user.isFullNameValid()) {
                records.add(new AuthorityRecord().authorityType(authorityType).authority(authorityValue)
                        .roleType(RoleType.USER).authorityEntityType(0)
                        .roleId(user.getId())
                );
            }
        }
        List<TransferEntityAuthorityCarrierBean> posts = authoritiesBean.getPosts();
        for (TransferEntityAuthorityCarrierBean post : posts) {
            if (post.isFullNameValid()) {
                records.add(new AuthorityRecord().authorityType(authorityType).authority(authorityValue)
                        .roleType(RoleType.POST).authorityEntityType(0)
                        .roleId(post.getId())
                );
            }
        }
        return records;
    }

    /**
     * Gives each attachment dependency a fresh file name from the attachment manager, for example
     * a/b/old becomes a/b/new, and records old to new. Other dependencies are left as they are,
     * and a null list yields an empty map.
     */
    private Map<String, String> regenerateAttachmentFilePath(List<TransferEntityDependencyBean> exportEntityDependencies) {
        Map<String, String> result = new HashMap<>();
        if (exportEntityDependencies != null) {
            for (TransferEntityDependencyBean exportEntityDependency : exportEntityDependencies) {
                if (exportEntityDependency.isContainsAttach()) {
                    String oldPath = exportEntityDependency.getOriginPath();
                    String[] path = StableUtils.pathSplit(oldPath);
                    String oldName = path[path.length - 1];
                    String newName =  AttachmentFileManager.getManager().nameFactory(AttachmentScope.HOLDER);
                    path[path.length - 1] = newName;
                    exportEntityDependency.setOriginPath(StableUtils.pathJoin(path));
                    // Keys are bare file names, not full paths, so two attachments with the same
                    // old name keep only the later new name.
                    result.put(oldName, newName);
                }
            }
        }
        return result;
    }
}
