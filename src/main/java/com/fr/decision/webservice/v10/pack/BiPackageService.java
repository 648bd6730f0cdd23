/*
 * Exposes BI engines, business packages, tables, fields, login fields and per-role row filters to
 * the web layer by calling the BI engine providers from AdaptUtils and the per-user
 * PackageController, then copying their results into beans. Incoming ids carry a type prefix and
 * are stripped to raw ids with PackageType.getRawIdFromUniqueTypeId before any lookup, while
 * outgoing ids are re-prefixed with the matching type key unless a caller asks for raw ids. Row
 * filters are stored through the pack row filter controller in BiSystemContext, and whether each
 * filter is in force is held separately as authority records keyed by the filter id in
 * PackRowFilterAuthorityController. The add, update, read and checkRowFilters methods all keep
 * these two stores in step. The service holds no state besides its lazily created singleton.
 */
package com.fr.decision.webservice.v10.pack;

import com.solberix.burger.api.bean.configuration.table.field.FineBusinessField;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.foundation.api.structure.result.StringControlResult;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.solberix.widget.api.vo.EngineVO;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityControllerImpl;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.bean.BiLoginFieldBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.engine.EngineInfo;
import com.fr.decision.webservice.bean.pack.BiPackageBean;
import com.fr.decision.webservice.bean.pack.BiPackageRowFilterBean;
import com.fr.decision.webservice.bean.pack.BiPackageTableBean;
import com.fr.decision.webservice.bean.pack.BiPackageTableFieldBean;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.external.PackRowPrivilegeType;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.PackageController;
import com.fr.decision.webservice.utils.controller.data.BiPackage;
import com.fr.decision.webservice.utils.controller.data.BiPackageField;
import com.fr.decision.webservice.utils.controller.data.BiPackageTable;
import com.fr.decision.webservice.utils.controller.data.LoginField;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessorFactory;
import com.fr.decision.webservice.v10.exception.RowFilterAlreadyExistException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stateless service reached only through getInstance; every method reads what it needs from the
 * controllers and providers on each call.
 */
public class BiPackageService {
    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two racing threads from both constructing
     * one.
     */
    public static BiPackageService getInstance() {
        if (instance == null) {
            synchronized (BiPackageService.class) {
                if (instance == null) {
                    instance = new BiPackageService();
                }
            }
        }
        return instance;
    }

    /**
     * Must stay volatile so the unlocked read in getInstance never sees a reference to a partly
     * constructed instance.
     */
    private static volatile BiPackageService instance;

    /**
     * 获取BI中的Engine
     *
     * @return engineTypeList
     */
    public List<EngineInfo> getEngineInfo() throws Exception {
        List<EngineInfo> result = new ArrayList<>();
        // Each engine becomes a pair of its display name and its internal name, in the order
        // AdaptUtils returns them.
        for (EngineVO vo : AdaptUtils.getAllEngineVO()) {
            result.add(new EngineInfo(vo.getName(), vo.getInternalName()));
        }
        return result;
    }

    /**
     * 获取一个Engine下的业务包
     *
     * @param engineType BI中查找所有的业务包
     * @return
     * @throws Exception
     */
    public List<BiPackageBean> getPackages(String engineType, String currentUserId) throws Exception {
        // Passing a null authority type skips the visibility pass in transferBiPackageBeans, so
        // every package is returned except those flagged as my-analysis.
        List<BiPackage> biPackages = getPackageController(currentUserId).getPackages(engineType, currentUserId);
        return transferBiPackageBeans(biPackages, null);
    }

    /**
     * 获取配置了权限的Engine下的业务包
     *
     * @param engineType    引擎类型
     * @param currentUserId 用户Id
     * @param authorityType 权限类型
     * @return
     * @throws Exception
     */
    public List<BiPackageBean> getPackages(String engineType, String currentUserId, AuthorityType authorityType) throws Exception {
        // With an authority type, a package that has privilege details is returned only when it or
        // a descendant holds ACCEPT for that type; see transferBiPackageBeans.
        List<BiPackage> biPackages = getPackageController(currentUserId).getPackages(engineType, currentUserId);
        return transferBiPackageBeans(biPackages, authorityType);
    }

    /**
     * 获取业务包下对应表
     *
     * @param packageId bi中业务包id,带有类型唯一标识
     * @return
     * @throws Exception
     */
    public List<BiPackageTableBean> getPackageTables(String currentUserId, String packageId) throws Exception {
        // The raw id is used both to find the engine that owns the package and to query the
        // controller; the returned table ids are prefixed again with the business table key.
        String rawPackageId = PackageType.getRawIdFromUniqueTypeId(packageId);

        EngineVO vo = AdaptUtils.getBIEngineProviderByPackage(rawPackageId).getEngineVO();
        List<BiPackageTable> tables = getPackageController(currentUserId).getEditTables(vo.getName(), currentUserId, rawPackageId);
        List<BiPackageTableBean> tableBeans = new ArrayList<BiPackageTableBean>();
        for (BiPackageTable table : tables) {
            BiPackageTableBean tableBean = new BiPackageTableBean();
            tableBean.setModifyTime(table.getModifyTime());
            tableBean.setId(BusinessTableType.KEY.createUniqueTypeId(table.getTableId()));
            tableBean.setTransferName(table.getTransferName());
            tableBean.setTableType(table.getTableType());
            tableBean.setPrivilegeDetailBeanList(table.getPrivilegeDetailBeans());
            tableBeans.add(tableBean);
        }
        return tableBeans;
    }

    /**
     * 根据表id获取对应表下字段
     *
     * @param tableId bi中表id,带有类型唯一标识
     * @return
     * @throws Exception
     */
    public List<BiPackageTableFieldBean> getTableFields(String currentUserId, String tableId, boolean needRawId) throws Exception {
        // needRawId decides whether the returned field ids stay raw or get the business field
        // prefix.
        String rawTableId = PackageType.getRawIdFromUniqueTypeId(tableId);
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByTable(rawTableId);
        return getTableFieldsByProvider(provider, currentUserId, rawTableId, needRawId);
    }

    /**
     * 根据表id获取对应表下所有字段(无权限限制)
     *
     * @param tableId bi中表id,带有类型唯一标识
     * @return
     * @throws Exception
     */
    public List<BiPackageTableFieldBean> getTableAllFields(String currentUserId, String tableId) throws Exception {
        String rawTableId = PackageType.getRawIdFromUniqueTypeId(tableId);
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByTable(rawTableId);
        // Uses getPackageAllFields rather than the getPackageFields call used by getTableFields;
        // the result ids are always prefixed because needRawId is false.
        List<BiPackageField> fields = getPackageController(currentUserId).getPackageAllFields(provider.getEngineVO().getName(), currentUserId, rawTableId);
        return transferTableFieldBeans(provider, false, fields);
    }

    /**
     * 获取字段Set<id> 转为 List<FieldBean>
     *
     * @param fieldIds
     * @return
     * @throws Exception
     */
    public List<BiPackageTableFieldBean> getTableFields(Set<String> fieldIds) throws Exception {
        // The ids are passed to the provider unchanged, so callers must supply raw field ids. A
        // failed lookup for any one id throws out of the whole call, unlike
        // transferTableFieldBeans, which logs and skips that field.
        List<BiPackageTableFieldBean> fieldBeans = new ArrayList<>();
        for (String fieldId : fieldIds) {
            FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByField(fieldId);
            FineBusinessTable table = provider.getBusinessTableByFineFieldId(fieldId);
            FineBusinessField field = provider.getField(fieldId);
            BiPackageTableFieldBean fieldBean = new BiPackageTableFieldBean();
            fieldBean.setId(fieldId);
            fieldBean.setText(field.getName());
            fieldBean.setTransferName(field.getTransferName());
            fieldBean.setTableId(table.getId());
            fieldBean.setTableName(table.getTransferName());
            fieldBean.setFieldType(field.getType());
            fieldBeans.add(fieldBean);
        }
        return fieldBeans;
    }


    /**
     * 根据table的id获取rowFilter
     *
     * @param tableId
     * @return
     * @throws Exception
     */
    public BiPackageRowFilterBean getPackFiltersByTableIdAndRoleId(String tableId, String roleId) throws Exception {
        // Returns null when the table and role have no filter, and also when the filter exists but
        // lacks an ACCEPT use authority; in that second case the filter row is deleted as a side
        // effect.
        BiPackageRowFilterBean filterBean = null;
        String rawTableId = PackageType.getRawIdFromUniqueTypeId(tableId);
        PackageRowFilter filter = BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(rawTableId, roleId);
        if (filter != null) {
            String filterId = filter.getId();
            if (checkFilterAuthority(filterId)) {
                filterBean = new BiPackageRowFilterBean();
                filterBean.setId(filterId);
                filterBean.setTableId(rawTableId);
                filterBean.setFilter(filter.getFilter());
                // The role type goes to the bean as its integer code, matching what addRowFilter
                // and updateRowFilter read back with RoleType.fromInteger.
                filterBean.setRoleType(filter.getRoleType().toInteger());
                filterBean.setRoleId(filter.getRoleId());
            } else {
                // 没有使用权限的过滤强制清理掉
                BiSystemContext.getInstance().getPackRowFilterController().remove(filterId);
            }
        }
        return filterBean;
    }

    /**
     * 添加行权限数据到DB
     *
     * @param biPackageRowFilterBean
     * @return
     * @throws Exception
     */
    public BiPackageRowFilterBean addRowFilter(BiPackageRowFilterBean biPackageRowFilterBean) throws Exception {
        // Only one filter may exist per raw table id and role id; a second add for the same pair
        // throws RowFilterAlreadyExistException before anything is written.
        RoleType roleType = RoleType.fromInteger(biPackageRowFilterBean.getRoleType());
        String roleId = biPackageRowFilterBean.getRoleId();
        String tableId = biPackageRowFilterBean.getTableId();
        String rawTableId = PackageType.getRawIdFromUniqueTypeId(tableId);
        if (BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(rawTableId, roleId) != null) {
            throw new RowFilterAlreadyExistException();
        }
        PackageRowFilter filter = new PackageRowFilter();
        String filterId = UUIDUtil.generate();
        filter.setId(filterId);
        filter.setPackageId(UUIDUtil.generate());
        filter.setTableId(rawTableId);
        filter.setFilter(biPackageRowFilterBean.getFilter());
        filter.setRoleType(roleType);
        filter.setRoleId(roleId);
        // The generated id is written back into the caller's bean, which is what the method
        // returns, so the client learns the new filter's id.
        biPackageRowFilterBean.setId(filterId);
        // The filter row is stored before its authority, because updateFilterAuthority keys the
        // authority records by this filter id.
        BiSystemContext.getInstance().getPackRowFilterController().add(filter);
        updateFilterAuthority(filterId, roleId, roleType, biPackageRowFilterBean);
        // The setting is recorded under the prefixed table id from the bean, not the raw id stored
        // in the filter.
        PackRowPrivilegeType.KEY.recordRowAuthoritySetting(tableId, roleType, roleId);
        return biPackageRowFilterBean;
    }

    /**
     * 更新行权限数据到DB
     */
    public BiPackageRowFilterBean updateRowFilter(BiPackageRowFilterBean biPackageRowFilterBean) throws Exception {
        // The table id is never changed on update; only role, role type and filter text can
        // change.
        String filterId = biPackageRowFilterBean.getId();
        String roleId = biPackageRowFilterBean.getRoleId();
        String filterValue = biPackageRowFilterBean.getFilter();
        PackageRowFilter filter = BiSystemContext.getInstance().getPackRowFilterController().getById(filterId);
        if (filter != null) {
            // A blank filter text means delete: both the filter row and every authority record
            // keyed by its id are removed.
            if (StringUtils.isBlank(filterValue)) {
                BiSystemContext.getInstance().getPackRowFilterController().remove(filterId);
                removeFilterAuthority(filterId);
            } else {
                RoleType roleType = RoleType.fromInteger(biPackageRowFilterBean.getRoleType());
                filter.setRoleId(roleId);
                filter.setFilter(filterValue);
                filter.setRoleType(roleType);
                BiSystemContext.getInstance().getPackRowFilterController().update(filter);
                updateFilterAuthority(filterId, roleId, roleType, biPackageRowFilterBean);
            }
        }
        // Runs even when no filter with that id exists or when it was just deleted, so the setting
        // is recorded in all three cases.
        PackRowPrivilegeType.KEY.recordRowAuthoritySetting(biPackageRowFilterBean.getTableId(), RoleType.fromInteger(biPackageRowFilterBean.getRoleType()), roleId);
        return biPackageRowFilterBean;
    }

    /**
     * 根据id获取字段的值
     *
     * @param currentUserId
     * @param fieldId
     * @param page
     * @param keyword
     * @return
     * @throws Exception
     */
    public Map<String, Object> getFieldValueByFieldId(String currentUserId, String fieldId, int page, String keyword) throws Exception {
        String rawFieldId = PackageType.getRawIdFromUniqueTypeId(fieldId);
        // The page number and keyword go straight to the engine provider, which decides the page
        // size and the matching.
        StringControlResult result = AdaptUtils.getBIEngineProviderByField(rawFieldId).getColumnStringValue(currentUserId, rawFieldId, page, keyword);
        Map<String, Object> map = new HashMap<>();
        map.put("items", result.getValue());
        map.put("hasNext", result.isHasNext());
        // The requested page is echoed back with the items so the client can ask for page plus one
        // while hasNext is true.
        map.put("page", page);
        return map;
    }


    /**
     * 设置BI中的登录字段
     *
     * @param engineType
     * @param currentUserId
     * @param loginField
     * @throws Exception
     */
    public void setLoginField(String engineType, String currentUserId, LoginField loginField) throws Exception {
        // The three ids are converted to raw form in place, so the caller's LoginField object is
        // changed as well as passed on.
        loginField.setPackageId(PackageType.getRawIdFromUniqueTypeId(loginField.getPackageId()));
        loginField.setTableId(PackageType.getRawIdFromUniqueTypeId(loginField.getTableId()));
        loginField.setFieldId(PackageType.getRawIdFromUniqueTypeId(loginField.getFieldId()));
        BiControllerFactory.getInstance().getPackageController(currentUserId).setLoginField(engineType, loginField);

    }

    /**
     * 获取BI中的登录字段
     *
     * @param engineType
     * @param currentUserId
     * @return
     * @throws Exception
     */
    public BiLoginFieldBean getLoginField(String engineType, String currentUserId) throws Exception {
        // The ids in the bean are copied as the controller returns them, without adding a type
        // prefix.
        LoginField loginField = getPackageController(currentUserId).getLoginField(engineType);

        String tableId = loginField.getTableId();
        String fieldId = loginField.getFieldId();
        BiLoginFieldBean loginFieldBean = new BiLoginFieldBean();

        loginFieldBean.setPackageId(loginField.getPackageId());
        loginFieldBean.setPackageName(loginField.getPackageName());

        loginFieldBean.setTableId(tableId);
        loginFieldBean.setTableName(loginField.getTableName());

        loginFieldBean.setFieldId(fieldId);
        loginFieldBean.setFieldName(loginField.getFieldName());
        loginFieldBean.setVisible(loginField.isVisible());
        // The transfer names are best effort: if the provider lookup fails, the error is logged at
        // debug level and the bean is returned without those two names.
        try {

            FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByEngineType(engineType);
            FineBusinessTable table = provider.getTableByName(tableId);
            loginFieldBean.setTableTransferName(table.getTransferName());

            FineBusinessField field = provider.getField(fieldId);
            loginFieldBean.setFieldTransferName(field.getTransferName());

        } catch (Exception e) {
            FineLoggerFactory.getLogger().debug(e.getMessage());
        }
        return loginFieldBean;
    }

    /**
     * 通过字段id获得相关表和所有字段
     *
     * @param currentUserId
     * @param fieldId
     * @return
     * @throws Exception
     */
    public List<BiPackageTableBean> getTableAndFieldsList(String currentUserId, String fieldId) throws Exception {
        // The first entry is always the table that owns the field, followed by one entry per
        // related table from the provider; table and field ids in all entries are raw.
        List<BiPackageTableBean> tableAndFieldsBeans = new ArrayList<>();

        String rawId = PackageType.getRawIdFromUniqueTypeId(fieldId);
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByField(rawId);
        FineBusinessTable table = provider.getBusinessTableByFineFieldId(rawId);

        BiPackageTableBean tableAndFieldsBean = new BiPackageTableBean();
        tableAndFieldsBean.setId(table.getId());
        tableAndFieldsBean.setText(table.getName());
        tableAndFieldsBean.setTransferName(table.getTransferName());
        tableAndFieldsBean.setTableFields(getTableFieldsByProvider(provider, currentUserId, table.getId(), true));
        tableAndFieldsBeans.add(tableAndFieldsBean);

        Set<FineBusinessTable> primaryTables = provider.getRelatedTablesByFieldId(rawId);
        for (FineBusinessTable primaryTable : primaryTables) {
            BiPackageTableBean primaryTableAndFieldsBean = new BiPackageTableBean();
            primaryTableAndFieldsBean.setId(primaryTable.getId());
            primaryTableAndFieldsBean.setText(primaryTable.getName());
            primaryTableAndFieldsBean.setTransferName(primaryTable.getTransferName());
            // Each related table's fields are fetched with the same user, so the same permission
            // rules apply as for the owning table.
            primaryTableAndFieldsBean.setTableFields(getTableFieldsByProvider(provider, currentUserId, primaryTable.getId(), true));
            tableAndFieldsBeans.add(primaryTableAndFieldsBean);
        }
        return tableAndFieldsBeans;
    }

    /**
     * Scans all enabled row filters, and any filter whose role no longer has use authority on the
     * filter's table is disabled by replacing its authority records with one REJECT record. The
     * disabled filters are returned as beans.
     */
    public List<BiPackageRowFilterBean> checkRowFilters() throws Exception {
        // The subquery yields every filter id that has at least one ACCEPT authority record of any
        // authority type; the outer query then keeps user, custom and post filters whose id is in
        // that set.
        SubQuery enableSubQuery = new SubQuery(new DataColumn("authorityEntityId", "distinct"), AuthorityEntity.class, RestrictionFactory.eq("authority", AuthorityValue.ACCEPT));
        List<PackageRowFilter> enableRowFilters = BiSystemContext.getInstance().getPackRowFilterController().find(QueryFactory.<PackageRowFilter>create()
                .addRestriction(RestrictionFactory.in("roleType", Sets.newHashSet(RoleType.USER, RoleType.CUSTOM, RoleType.POST)))
                .addRestriction(RestrictionFactory.inQuery("id", enableSubQuery)));
        Map<String, String> dePost2DepRoleIds = new HashMap<String, String>();
        // Department filters are handled apart because their role id is a composite department and
        // post id that has to be resolved to the stored department role id before authority
        // records can be written for it.
        for (PackageRowFilter depRoleRowFilter : BiSystemContext.getInstance().getPackRowFilterController().find(QueryFactory.<PackageRowFilter>create().addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)))) {
            // 通用的标识符
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(depRoleRowFilter.getRoleId());
            // 真正的标识符
            depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(depRole.getDepartmentId(), depRole.getPostId());
            // An unresolvable department role leaves the filter out of the scan entirely, so it is
            // neither checked nor disabled here.
            if (depRole == null) {
                // 组织部门被删除,被组织部门过滤也应该被删除(丢弃)
                continue;
            }
            // Keeps the composite id mapped to the resolved id so the REJECT record written below
            // uses the real department role id.
            dePost2DepRoleIds.put(depRoleRowFilter.getRoleId(), depRole.getId());
            if (((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class)).
                    findAuthorityRecord(depRoleRowFilter.getId()).stream().anyMatch(a -> a.getAuthority() == AuthorityValue.ACCEPT)) {
                enableRowFilters.add(depRoleRowFilter);
            }
        }

        // Grouping by role type and then role id lets each role's tables be checked with a single
        // processor call.
        Map<RoleType, Map<String, Set<PackageRowFilter>>> roleIdRowFilters = new HashMap<>();
        for (PackageRowFilter rowFilter : enableRowFilters) {
            roleIdRowFilters.computeIfAbsent(rowFilter.getRoleType(), t -> new HashMap<>())
                    .computeIfAbsent(rowFilter.getRoleId(), t -> new HashSet<>()).add(rowFilter);
        }
        Set<String> dirtyRowFilterIds = new HashSet<>();
        for (Map.Entry<RoleType, Map<String, Set<PackageRowFilter>>> roleTypeMapEntry : roleIdRowFilters.entrySet()) {
            for (Map.Entry<String, Set<PackageRowFilter>> roleIdFilterEntry : roleTypeMapEntry.getValue().entrySet()) {
                // Tables are prefixed before the processor call and the allowed ids are stripped
                // back to raw afterward, so they compare directly with each filter's raw table id.
                Set<String> tableIds = BiPrivilegeRoleProcessorFactory.getProcessor(roleTypeMapEntry.getKey()).getPackageAuthorityEntity(
                        roleIdFilterEntry.getKey(),
                        roleIdFilterEntry.getValue().stream().map(f -> BusinessTableType.KEY.createUniqueTypeId(f.getTableId())).collect(Collectors.toSet()),
                        UseAuthorityType.TYPE)
                        .stream().map(PackageType::getRawIdFromUniqueTypeId).collect(Collectors.toSet());
                // For example, if role r has filters on tables A and B and the processor returns
                // only A, the filter on B is marked dirty.
                dirtyRowFilterIds.addAll(roleIdFilterEntry.getValue().stream().filter(f -> !tableIds.contains(f.getTableId())).map(BaseDataRecord::getId).collect(Collectors.toSet()));
            }
        }
        // 很多行权限过滤被标记为过时,真正意义上的删除
        for (Set<String> idSet : CollectionUtil.splitSet(dirtyRowFilterIds, 500)) {
            ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class)).removeAuthorityRecord(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("authorityEntityId", idSet)));
        }
        // 获取所有的被标记为过时的行过滤
        List<PackageRowFilter> dirtyRowFilters = enableRowFilters.stream().filter(f -> dirtyRowFilterIds.contains(f.getId())).collect(Collectors.toList());
        // Each dirty filter gets one REJECT use-authority record, so checkFilterAuthority later
        // returns false and getPackFiltersByTableIdAndRoleId deletes the filter row on its next
        // read.
        for (PackageRowFilter filter : dirtyRowFilters) {
            ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class)).addOrUpdateAuthorityRecord(new AuthorityRecord()
                    .id(UUIDUtil.generate())
                    .authority(AuthorityValue.REJECT).authorityType(UseAuthorityType.TYPE)
                    .authorityEntityType(PackRowFilterAuthorityControllerImpl.AUTH_TYPE).authorityEntityId(filter.getId())
                    .roleType(filter.getRoleType()).roleId(filter.getRoleType() == RoleType.DEP ? dePost2DepRoleIds.get(filter.getRoleId()) : filter.getRoleId()));
        }
        // Only the filters disabled in this run are returned; an empty list means every enabled
        // filter still matched its role's table authority.
        return dirtyRowFilters.stream().map(BiPackageRowFilterBean::create).collect(Collectors.toList());
    }

    /**
     * 更新行过滤的外部权限
     *
     * @param filterId
     * @param roleId
     * @param roleType
     * @param biPackageRowFilterBean
     * @throws Exception
     */
    private void updateFilterAuthority(String filterId, String roleId, RoleType roleType,
                                       BiPackageRowFilterBean biPackageRowFilterBean) throws Exception {
        // 更新行过滤器对外权限
        List<PrivilegeDetailBean> detailBeans = biPackageRowFilterBean.getPrivilegeDetailBeanList();
        // 没有权限设置则不更新
        if (detailBeans != null && !detailBeans.isEmpty()) {
            // A null or empty detail list leaves the filter's existing authority untouched.
            List<AuthorityDetail> authorityDetails = new ArrayList<>();
            for (PrivilegeDetailBean detailBean : detailBeans) {
                AuthorityType authorityType = AuthorityType.fromInteger(detailBean.getPrivilegeType());
                // Details whose type converts to code 0 are dropped rather than saved.
                if (authorityType.toInteger() == 0) {
                    // 类型为0的权限过滤掉
                    continue;
                }
                authorityDetails.add(new AuthorityDetail().authorityType(authorityType).authorityValue(AuthorityValue.fromInteger(detailBean.getPrivilegeValue())));
            }
            RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(roleType);
            // The role-type-specific processor writes the details for this role and filter under
            // the row-filter external type.
            privilegeProcessor.updateExternalAuthority(roleId, filterId, authorityDetails.toArray(new AuthorityDetail[0]), PackRowPrivilegeType.KEY.externalType());
        }
    }

    /**
     * True only when some record has the use authority type and the value ACCEPT; records of other
     * types are ignored, and no records at all gives false.
     */
    private boolean checkFilterAuthority(String filterId) throws Exception {
        PackRowFilterAuthorityController controller = (PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class);
        List<AuthorityRecord> records = controller.findAuthorityRecord(filterId);
        for (AuthorityRecord record : records) {
            if (record.getAuthorityType() == UseAuthorityType.TYPE && record.getAuthority() == AuthorityValue.ACCEPT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every authority record keyed by the filter id, whatever its type or role.
     */
    private void removeFilterAuthority(String filterId) throws Exception {
        PackRowFilterAuthorityController controller = (PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class);
        controller.removeAuthorityRecord(filterId);
    }

    /**
     * True when any detail has both the requested type code and the ACCEPT code; an empty list
     * gives false.
     */
    private boolean getShowableFromPrivilegeDetails(List<PrivilegeDetailBean> privilegeDetails, AuthorityType authorityType) {
        int type = authorityType.toInteger();
        int value = AuthorityValue.ACCEPT.toInteger();

        boolean show = false;
        for (PrivilegeDetailBean bean : privilegeDetails) {
            if (bean.getPrivilegeType() == type && bean.getPrivilegeValue() == value) {
                show = true;
                break;
            }
        }
        return show;
    }

    /**
     * Turns the flat package list into beans with type-prefixed ids and parent ids, hiding
     * packages the authority type does not reach.
     */
    private List<BiPackageBean> transferBiPackageBeans(List<BiPackage> biPackages, AuthorityType authorityType) {

        List<BiPackageBean> packageBeans = new ArrayList<>();
        Map<String, BiPackage> map = new HashMap<>();
        for (BiPackage biPackage : biPackages) {
            // Every package starts visible, so packages without privilege details, and all
            // packages when no authority type is given, stay shown.
            biPackage.setShow(true);
            map.put(biPackage.getId(), biPackage);
        }

        if (authorityType != null) {
            // Holds the ids already made visible by some granted package; those are never hidden
            // again by a package processed later.
            Set<String> allShowNodeIds = new HashSet<>();
            for (BiPackage biPackage : biPackages) {
                List<PrivilegeDetailBean> privilegeDetails = biPackage.getPrivilegeDetailBeans();
                if (privilegeDetails != null) {
                    boolean showable = getShowableFromPrivilegeDetails(privilegeDetails, authorityType);
                    Set<String> nodeIds = new HashSet<>();
                    // A package already shown because of a granted descendant is skipped, so its
                    // own missing grant cannot hide it.
                    if (!allShowNodeIds.contains(biPackage.getId())) {
                        biPackage.setShow(showable);
                        nodeIds.add(biPackage.getId());
                        // 向上遍历父节点,直到没有父节点或父节点已可见
                        while (true) {
                            String pid = biPackage.getPid();
                            if (allShowNodeIds.contains(pid)) {
                                break;
                            }
                            BiPackage parent = map.get(pid);
                            if (parent == null) {
                                break;
                            }
                            nodeIds.add(pid);
                            parent.setShow(showable);
                            biPackage = parent;
                        }
                        // Only a granted chain is recorded, so a later granted package can still
                        // re-show ancestors that an earlier denied package hid.
                        if (showable) {
                            allShowNodeIds.addAll(nodeIds);
                        }
                    }
                }
            }
        }

        for (BiPackage biPackage : biPackages) {
            // My-analysis packages are never returned, whatever their visibility.
            if (biPackage.isMyAnalysis()) {
                continue;
            }

            if (biPackage.isShow()) {
                int type = biPackage.getType();
                String pid = biPackage.getPid();

                PackageType packageType = PackageType.fromInteger(type);
                BiPackageBean biPackageBean = new BiPackageBean();
                BiPackage parent = map.get(pid);
                // The parent id is prefixed with the parent's own type; a package whose parent is
                // not in the list gets no parent id and so appears as a root.
                if (parent != null) {
                    biPackageBean.setpId(PackageType.fromInteger(parent.getType()).createUniqueTypeId(pid));
                }
                biPackageBean.setTransferName(biPackage.getTransferName());
                biPackageBean.setTableType(biPackage.getTableType());
                // The bean's modify time is taken from the package's init time.
                biPackageBean.setModifyTime(biPackage.getInitTime());
                biPackageBean.setPackageType(type);
                biPackageBean.setId(packageType.createUniqueTypeId(biPackage.getId()));
                biPackageBean.setText(biPackage.getName());
                biPackageBean.setPrivilegeDetailBeanList(biPackage.getPrivilegeDetailBeans());
                biPackageBean.setDataAnalysis(biPackage.isDataAnalysis());
                biPackageBean.setComment(biPackage.getComment());
                packageBeans.add(biPackageBean);
            }
        }
        return packageBeans;
    }

    private List<BiPackageTableFieldBean> transferTableFieldBeans(FineDecisionAdaptEngineProvider provider, boolean needRawId, List<BiPackageField> fields) {

        List<BiPackageTableFieldBean> fieldBeans = new ArrayList<>();
        // Each field is converted on its own so that one failing lookup drops only that field; the
        // list can therefore be shorter than the input.
        for (BiPackageField field : fields) {
            try {

                String fieldId = field.getFieldId();
                FineBusinessField businessField = provider.getField(fieldId);

                BiPackageTableFieldBean fieldBean = new BiPackageTableFieldBean();
                fieldBean.setId(needRawId ? fieldId : BusinessFieldType.KEY.createUniqueTypeId(fieldId));
                // The table id is always raw, whatever needRawId says about the field id.
                fieldBean.setTableId(provider.getFineTableIdByFineFieldId(fieldId));
                fieldBean.setText(businessField.getName());
                fieldBean.setTransferName(businessField.getTransferName());
                fieldBean.setFieldType(businessField.getType());
                fieldBean.setPrivilegeDetailBeanList(field.getPrivilegeDetailBeans());

                fieldBeans.add(fieldBean);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return fieldBeans;
    }

    private List<BiPackageTableFieldBean> getTableFieldsByProvider(FineDecisionAdaptEngineProvider provider, String currentUserId, String rawTableId, boolean needRawId) throws Exception {

        // The engine is named by the provider already found for the table, so the controller query
        // targets that engine.
        List<BiPackageField> fields = getPackageController(currentUserId).getPackageFields(provider.getEngineVO().getName(), currentUserId, rawTableId);
        return transferTableFieldBeans(provider, needRawId, fields);

    }

    private PackageController getPackageController(String userId) {
        // A controller is obtained per user id on each call, so the results follow that user's
        // permissions.
        return BiControllerFactory.getInstance().getPackageController(userId);
    }
}
