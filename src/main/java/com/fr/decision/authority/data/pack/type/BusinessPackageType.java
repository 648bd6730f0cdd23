/*
 * Business packages (type value 2) sit between package groups and business tables. A package's
 * children are its tables and its parent is the group that holds it; the ungrouped bucket is shown
 * under a localized label. Provider lookups are keyed by the package id.
 */
package com.fr.decision.authority.data.pack.type;

import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BusinessPackageType extends PackageType {

    public static final BusinessPackageType KEY = new BusinessPackageType();

    private static final long serialVersionUID = -336346993660080065L;

    private BusinessPackageType() {
    }

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public List<PackageAuthority> findChild(String id) throws Exception {

        List<PackageAuthority> resultList = new ArrayList<>();
        // The provider returns table ids only, so each child authority carries just a table id and
        // no display name.
        List<String> businessTables = AdaptUtils.getBIEngineProviderByPackage(id).getFineTablesIdByPackageId(id);
        for (String tableId : businessTables) {
            resultList.add(new PackageAuthority().type(BusinessTableType.KEY).businessTableId(tableId));
        }
        FineLoggerFactory.getLogger().debug("Found {} tables of package by package id {}",
                resultList.size(), id);
        return resultList;
    }

    @Override
    public List<PackageAuthority> findPartChildren(String id) throws Exception {
        // A package's partial subtree is just its tables, so this returns findChild's result.
        return findChild(id);
    }

    @Override
    public PackageAuthority findParent(String id) throws Exception {

        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByPackage(id);
        FinePackageGroup parent = provider.getGroupByPackageId(id);
        // A package with no holding group yields null, which ends upward walks at the package.
        if (parent != null) {
            String parentId = parent.getId();
            // This uses the same no-group check as BusinessGroupType.getDisplayName, so the parent
            // name shown here matches the group's own display name.
            String displayName = provider.isNoGroup(parentId) ?
                    InterProviderFactory.getProvider().getLocText("Dec-Package_Group_No_Grouped") : parent.getName();
            return new PackageAuthority().type(BusinessGroupType.KEY).packageGroupId(parentId).displayName(displayName);
        }
        return null;
    }

    @Override
    public PackageAuthority transferPackAuthority(String rawId) throws Exception {
        return new PackageAuthority().type(KEY).businessPackageId(rawId);
    }

    @Override
    public List<PackageAuthority> transferAllPackAuthorities(Set<String> filterIds) throws Exception {
        // Filter ids such as "2@@@p1" map to package p1; ids of other types are dropped by
        // getRawIdSet.
        return CollectionUtil.map(getRawIdSet(filterIds), item -> new PackageAuthority().type(KEY).businessPackageId(item));
    }

    @Override
    public String getDisplayName(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByPackage(id);
        return provider.getPackageById(id).getName();
    }
}
