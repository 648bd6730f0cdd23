/*
 * Package controller for ordinary users. It reports which groups, packages, tables, fields and row
 * filters a given user may see, by querying the package and row-filter authority controllers and
 * keeping entries whose detail for the requested type is ACCEPT. Because the constructor is
 * private, the single instance is reached through KEY. getPackagesWithAuthType builds the full map
 * and tree from the base class, computes the granted ids for each authority type, then marks each
 * granted entry and all its ancestors as shown. Login field settings are read-only here: reading
 * hides the field and writing always throws.
 */
package com.fr.decision.webservice.v10.pack.controller;

import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.PackRowFilterAuthority;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.authority.type.ManagementAuthorityType;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.exception.general.CommonUserUnsupportedException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.controller.data.BiPackage;
import com.fr.decision.webservice.utils.controller.data.BiPackageField;
import com.fr.decision.webservice.utils.controller.data.BiPackageFilter;
import com.fr.decision.webservice.utils.controller.data.BiPackageTable;
import com.fr.decision.webservice.utils.controller.data.LoginField;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 普通用户权限控制器
 * 有限的权限
 */
public class CommonPackageController extends AbstractPackageController {
    /**
     * The class declares no instance fields, so this one shared instance carries no per-user state
     * between calls.
     */
    public static final CommonPackageController KEY = new CommonPackageController();

    private CommonPackageController() {
    }

    @Override
    public void setLoginField(String engineType, LoginField loginFieldConfig) throws Exception {
        // Ordinary users may not change the login field mapping, so this always fails.
        throw new CommonUserUnsupportedException();
    }

    @Override
    public LoginField getLoginField(String engineType) throws Exception {
        LoginField loginField = super.getLoginField(engineType);
        // The configured values are still returned, but the field is flagged as not visible.
        loginField.setVisible(false);
        return loginField;
    }

    /**
     * 通过树形结构获取权限,并设置权限
     *
     * @param authorityType 权限类型
     * @param root          树形权限结构
     * @return
     * @throws Exception
     */
    public AuthorityTreeNode getAuthorityByTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception {
        // The whole calculation is delegated to the package authority controller, and its result
        // is returned unchanged.
        PackageAuthorityController controller = getPackageController();
        return controller.calculateByAuthorityTreeNode(userId, authorityType, root);
    }

    /**
     * 获取包,显示首页有权限的表所在的分组和包
     *
     * @param engineType 引擎类型
     * @param userId     用户ID
     * @return
     * @throws Exception
     */
    public List<BiPackage> getPackages(String engineType, String userId) throws Exception {
        // Home page view: an entry is shown if the user holds use, management or authorize
        // authority on it or on any descendant. Each granted type adds its own privilege bean.
        return getPackagesWithAuthType(engineType, userId, UseAuthorityType.TYPE, ManagementAuthorityType.TYPE, AuthorizeAuthorityType.TYPE);
    }

    /**
     * 获取有某一种权限的表
     * 用于获取可编辑的表，可见的表，可分析的表
     *
     * @param engineType    引擎类型
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @return
     * @throws Exception
     */
    public List<BiPackage> getPackages(String engineType, String userId, AuthorityType authorityType) throws Exception {
        return getPackagesWithAuthType(engineType, userId, authorityType);
    }

    /**
     * 有编辑权限的表
     *
     * @param engineType 引擎类型
     * @param userId     用户ID
     * @return
     * @throws Exception
     */
    public List<BiPackageTable> getEditTables(String engineType, String userId, String packageId) throws Exception {
        // The provider lists the package's editable tables. Their ids are converted to table
        // unique type ids so the authority query below can match them.
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByEngineType(engineType);
        List<FineBusinessTable> tables = provider.getAuthorityEditAvailableTableByPackageId(packageId);
        Set<String> tableIdSet = new HashSet<String>();
        for (FineBusinessTable table : tables) {
            tableIdSet.add(BusinessTableType.KEY.createUniqueTypeId(table.getId()));
        }
        return getBiPackageTables(provider, userId, tableIdSet);
    }

    /**
     * 包下面有读权限的字段
     *
     * @param engineType 引擎类型
     * @param userId     用户ID
     * @param tableId    表ID
     * @return
     */
    public List<BiPackageField> getPackageFields(String engineType, String userId, String tableId) throws Exception {
        // Raw field ids are converted to field unique type ids, so the IN restriction on id
        // matches stored package authorities.
        List<String> fieldIdList = AdaptUtils.getBIEngineProviderByEngineType(engineType).getFineFieldsIdByFineTableId(tableId);
        Set<String> ids = new HashSet<String>();
        for (String fieldId : fieldIdList) {
            ids.add(BusinessFieldType.KEY.createUniqueTypeId(fieldId));
        }
        // The query is already limited to use authority. The filter then drops fields whose use
        // detail is present but not ACCEPT.
        List<PackageAuthority> packageAuthorities = filterAuthoritiesWithAuthorityType(UseAuthorityType.TYPE,
                getPackageController().findByUserWithoutFakeAuthority(userId, UseAuthorityType.TYPE,
                        QueryFactory.create().addRestriction(
                                RestrictionFactory.in("id", ids))));
        return getBiPackageField(packageAuthorities);
    }

    /**
     * 获取包下面有授权权限的字段
     *
     * @param engineType 引擎类型
     * @param userId     用户ID
     * @param tableId    表ID
     * @return
     * @throws Exception
     */
    public List<BiPackageField> getPackageAllFields(String engineType, String userId, String tableId) throws Exception {
        List<String> fieldIdList = AdaptUtils.getBIEngineProviderByEngineType(engineType).getFineFieldsIdByFineTableId(tableId);
        Set<String> ids = new HashSet<String>();
        for (String fieldId : fieldIdList) {
            ids.add(BusinessFieldType.KEY.createUniqueTypeId(fieldId));
        }
        // Unlike getPackageFields, this fetches authorities of every type by passing null. A field
        // is kept only if it carries an ACCEPT authorize detail.
        List<PackageAuthority> packageAuthorities = filterAuthoritiesWithAuthorityType(AuthorizeAuthorityType.TYPE,
                getPackageController().findByUserWithoutFakeAuthority(userId, null,
                        QueryFactory.create().addRestriction(
                                RestrictionFactory.in("id", ids))));
        return getBiPackageField(packageAuthorities);
    }

    public List<BiPackageFilter> getPackageFilters(String userId) throws Exception {
        // Use-authority row filters tied to the user, narrowed to those that are accepted and
        // bound to a role.
        List<PackRowFilterAuthority> filterAuthorities = getPackRowFilterUseAuthority(userId);
        return getAuthFilters(filterAuthorities);
    }

    private List<BiPackageFilter> getAuthFilters(List<PackRowFilterAuthority> filteredFilterAuthorities) {
        List<BiPackageFilter> filterBeans = new ArrayList<BiPackageFilter>();
        for (PackRowFilterAuthority filterAuthority : filteredFilterAuthorities) {
            // 这里value是接受的才看到的到
            if (ControllerFactory.getAuthorityValue(filterAuthority) != AuthorityValue.ACCEPT) {
                continue;
            }
            PackageRowFilter filter = filterAuthority.getFilter();
            // Filters whose role type is NONE are left out even when they are accepted.
            if (filter.getRoleType() != RoleType.NONE) {
                BiPackageFilter biPackageFilter = new BiPackageFilter();
                biPackageFilter.setFilter(filter);
                biPackageFilter.setPrivilegeDetailBeans(ControllerFactory.transferAuthorityDetails2PrivilegeDetails(filterAuthority.getAuthorityDetailList()));
                filterBeans.add(biPackageFilter);
            }
        }
        return filterBeans;
    }

    private List<PackRowFilterAuthority> getPackRowFilterUseAuthority(String userId) throws Exception {
        List<PackRowFilterAuthority> result = new ArrayList<PackRowFilterAuthority>();
        PackRowFilterAuthorityController controller = getPackRowFilterController();
        // If the user relates to no filter, an empty list is returned and no query runs, so an
        // empty id set never reaches the IN restriction.
        Set<String> ids = controller.getUserRelatePackRowFilterIds(userId);
        if (ids.isEmpty()) {
            return result;
        }
        return controller.findByUser(userId, UseAuthorityType.TYPE, QueryFactory.create().addRestriction(
                RestrictionFactory.in("id", ids)));
    }

    /**
     * 根据type返回相应的权限list
     *
     * @param type
     * @param originAuthorities
     * @return
     */
    private List<PackageAuthority> filterAuthoritiesWithAuthorityType(AuthorityType type, List<PackageAuthority> originAuthorities) {
        // An authority is added at most once, at its first detail that matches both the type and
        // ACCEPT. The break stops duplicates when several details match.
        List<PackageAuthority> filteredAuthorities = new ArrayList<PackageAuthority>();
        for (PackageAuthority authority : originAuthorities) {
            List<AuthorityDetail> details = authority.getAuthorityDetailList();
            for (AuthorityDetail detail : details) {
                if (type == detail.getAuthorityType() && detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                    filteredAuthorities.add(authority);
                    break;
                }
            }
        }
        return filteredAuthorities;
    }

    private List<BiPackageField> getBiPackageField(List<PackageAuthority> packageAuthorities) {
        List<BiPackageField> biPackageFields = new ArrayList<BiPackageField>();
        for (PackageAuthority authority : packageAuthorities) {
            // Only authorities typed as business fields become entries; all others are ignored.
            if (authority.getType() == BusinessFieldType.KEY) {
                BiPackageField packageField = new BiPackageField();
                packageField.setFieldId(authority.getBusinessFieldId());
                packageField.setPrivilegeDetailBeans(ControllerFactory.transferAuthorityDetails2PrivilegeDetails(authority.getAuthorityDetailList()));
                biPackageFields.add(packageField);
            }
        }
        return biPackageFields;
    }

    private List<BiPackageTable> getBiPackageTables(FineDecisionAdaptEngineProvider provider, String userId, Set<String> tableIdSet) throws Exception {
        // Passing a null type fetches details of every type. Tables are then kept only when their
        // use detail is ACCEPT, while their privilege list still carries all of the table's
        // details.
        List<PackageAuthority> tableAuthorities = getPackageController().findByUserWithoutFakeAuthority(userId, null,
                QueryFactory.create().addRestriction(
                        RestrictionFactory.in("id", tableIdSet)));
        List<BiPackageTable> biPackageTables = new ArrayList<BiPackageTable>();
        for (PackageAuthority tableAuthority : tableAuthorities) {
            if (tableAuthority.getType() == BusinessTableType.KEY) {
                List<AuthorityDetail> details = tableAuthority.getAuthorityDetailList();
                for (AuthorityDetail detail : details) {
                    if (detail.getAuthorityType() == UseAuthorityType.TYPE) {
                        if (detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                            String businessTableId = tableAuthority.getBusinessTableId();
                            // The provider table supplies the display fields. The break after
                            // adding ensures each table appears only once, even if it has more
                            // than one accepting use detail.
                            FineBusinessTable table = provider.getTableByName(businessTableId);
                            BiPackageTable biPackageTable = new BiPackageTable();
                            biPackageTable.setModifyTime(table.getInitTime());
                            biPackageTable.setTableId(table.getId());
                            biPackageTable.setTableType(table.getType());
                            biPackageTable.setTransferName(table.getTransferName());
                            biPackageTable.setPrivilegeDetailBeans(ControllerFactory.transferAuthorityDetails2PrivilegeDetails(tableAuthority.getAuthorityDetailList()));
                            biPackageTables.add(biPackageTable);
                            break;
                        }
                    }
                }
            }
        }
        return biPackageTables;
    }

    /**
     * Works on a freshly built map on each call, so shown marks and privilege beans from one call
     * never reach another.
     */
    private List<BiPackage> getPackagesWithAuthType(String engineType, String userId, AuthorityType... authorityTypes) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByEngineType(engineType);
        //获取分组
        Map<String, FinePackageGroup> groupMap = provider.getAllGroupsMapWithoutAuth();
        //获取包
        Map<String, FineBusinessPackage> packageMap = provider.getAllPackageMapWithoutAuth();
        Map<String, BiPackage> packagesAndGroupsMap = getAllPackagesAndGroupsMap(groupMap, packageMap, provider.getAllTablesWithoutFields());
        AuthorityTreeNode root = getAuthorityTreeRoot(packagesAndGroupsMap);
        // Each authority type is computed separately. An entry granted under two types gets two
        // beans; for example, use and management both ACCEPT yields beans for both type integers.
        for (AuthorityType type : authorityTypes) {
            Set<String> authIds = getPackageController().calculateIdByAuthorityTreeNode(userId, type, root);
            for (String authId : authIds) {
                // The calculated ids are unique type ids. Converting them back to raw ids matches
                // the map keys, and ids with no map entry are ignored.
                String rawId = PackageType.getRawIdFromUniqueTypeId(authId);
                BiPackage biPackage = packagesAndGroupsMap.get(rawId);
                if (biPackage != null) {
                    biPackage.setShow(true);
                    biPackage.getPrivilegeDetailBeans().add(new PrivilegeDetailBean(type.toInteger(), AuthorityValue.ACCEPT.toInteger()));
                    //设置父节点也显示
                    BiPackage parent = biPackage;
                    // Walks up by pid and marks every ancestor shown, so the path down to a
                    // granted item stays visible. For example, granting table T in package P in
                    // group G marks T, P and G. The walk stops at the first pid with no map entry.
                    do {
                        parent = packagesAndGroupsMap.get(parent.getPid());
                        if (parent != null) {
                            parent.setShow(true);
                            biPackage = parent;
                        }
                    } while (parent != null);
                }
            }
        }
        // Only entries marked shown are returned, in HashMap order. Branches with no granted item
        // beneath them are left out.
        List<BiPackage> result = new ArrayList<BiPackage>();
        for (Map.Entry<String, BiPackage> entry : packagesAndGroupsMap.entrySet()) {
            BiPackage biPackage = entry.getValue();
            if (biPackage.isShow()) {
                result.add(biPackage);
            }
        }
        return result;
    }
}
