/*
 * Package groups (type value 1) form the top business level: a group holds sub groups and business
 * packages, and a group whose parent id is the root marker has no parent. findChild lists only
 * direct children, while findPartChildren walks the whole subtree and adds each package's tables
 * on the way. Provider lookups are keyed by the group id. The provider's ungrouped bucket is shown
 * under a localized label instead of a group name.
 */
package com.fr.decision.authority.data.pack.type;

import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BusinessGroupType extends PackageType {
    public static final BusinessGroupType KEY = new BusinessGroupType();

    private static final long serialVersionUID = -6485700576734870246L;

    private BusinessGroupType() {
    }

    @Override
    public int getTypeValue() {
        return 1;
    }

    @Override
    public List<PackageAuthority> findChild(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByGroup(id);

        List<PackageAuthority> resultList = new ArrayList<>();
        FinePackageGroup group = provider.getGroupById(id);

        // Only direct children are listed: sub groups first, then packages, with nothing below
        // them expanded. PackageType.findAllChildrenId does the recursion through these results.
        List<String> subGroupIds = group.getSubGroups();
        for (String sub : subGroupIds) {
            resultList.add(new PackageAuthority().type(KEY).packageGroupId(sub));
        }

        List<String> packageIds = group.getPackageIds();
        for (String packageId : packageIds) {
            resultList.add(new PackageAuthority().type(BusinessPackageType.KEY).businessPackageId(packageId));
        }

        FineLoggerFactory.getLogger().debug("Found {} packages and sub groups of group by group id {}",
                resultList.size(), id);
        return resultList;
    }

    @Override
    public List<PackageAuthority> findPartChildren(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByGroup(id);
        List<PackageAuthority> resultList = new ArrayList<>();
        findPartChildRecursive(id, provider, resultList);
        return resultList;
    }

    /**
     * This walk matches findPartChildRecursive but lists packages and sub groups without their
     * tables; at every level packages come before sub groups.
     */
    private void findChildRecursive(String id, FineDecisionAdaptEngineProvider provider, List<PackageAuthority> resultList) {
        try {
            FinePackageGroup group = provider.getGroupById(id);

            List<String> packageIds = group.getPackageIds();
            for (String packageId : packageIds) {
                resultList.add(new PackageAuthority().type(BusinessPackageType.KEY).businessPackageId(packageId));
            }

            List<String> subGroupIds = group.getSubGroups();
            for (String sub : subGroupIds) {
                resultList.add(new PackageAuthority().type(KEY).packageGroupId(sub));
                findChildRecursive(sub, provider, resultList);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void findPartChildRecursive(String id, FineDecisionAdaptEngineProvider provider, List<PackageAuthority> resultList) {
        try {
            FinePackageGroup group = provider.getGroupById(id);

            List<String> packageIds = group.getPackageIds();
            // Within each group, each package is followed by its tables; e.g. package p1 with
            // tables t1 and t2 gives p1, t1, t2. Sub groups follow after all packages.
            for (String packageId : packageIds) {
                resultList.add(new PackageAuthority().type(BusinessPackageType.KEY).businessPackageId(packageId));
                FineBusinessPackage businessPackage = provider.getPackageById(packageId);
                // A package id the provider cannot resolve still appears in the list, just without
                // tables.
                if (businessPackage != null) {
                    for (String tableId : businessPackage.getTables()) {
                        resultList.add(new PackageAuthority().type(BusinessTableType.KEY).businessTableId(tableId));
                    }
                }
            }
            List<String> subGroupIds = group.getSubGroups();
            for (String sub : subGroupIds) {
                resultList.add(new PackageAuthority().type(KEY).packageGroupId(sub));
                // Each sub group entry is added before its own contents, so a parent always
                // precedes its descendants in the list.
                findPartChildRecursive(sub, provider, resultList);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public PackageAuthority findParent(String id) {
        try {
            FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByGroup(id);
            FinePackageGroup finePackageGroup = provider.getGroupById(id);
            if (finePackageGroup == null) {
                return null;
            }
            String parentId = finePackageGroup.getPid();
            // Groups directly under the root marker report no parent, so upward walks end at the
            // top-level group.
            if (parentId.equals("__root_group__")) {
                return null;
            }
            FinePackageGroup parent = provider.getGroupById(parentId);
            return new PackageAuthority().type(KEY).packageGroupId(parentId).displayName(parent.getName());
        } catch (Exception e) {
            // Errors are logged and turned into null, so a failed lookup looks the same as
            // reaching the top of the hierarchy.
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            return null;
        }
    }

    @Override
    public PackageAuthority transferPackAuthority(String rawId) throws Exception {
        return new PackageAuthority().type(KEY).packageGroupId(rawId);
    }

    @Override
    public List<PackageAuthority> transferAllPackAuthorities(Set<String> filterIds) throws Exception {
        return CollectionUtil.map(getRawIdSet(filterIds), item -> new PackageAuthority().type(KEY).packageGroupId(item));
    }

    @Override
    public String getDisplayName(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByGroup(id);
        if (provider.isNoGroup(id)) {
            return InterProviderFactory.getProvider().getLocText("Dec-Package_Group_No_Grouped");
        }
        return provider.getGroupById(id).getName();
    }

}
