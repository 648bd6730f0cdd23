/*
 * Business tables (type value 3) sit between packages and fields: a table's children are its
 * fields and its parent is the business package that contains it. Each method first resolves the
 * engine provider from the table id, then asks it for the fields, the owning package or the
 * table's display name.
 */
package com.fr.decision.authority.data.pack.type;

import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BusinessTableType extends PackageType {
    public static final BusinessTableType KEY = new BusinessTableType();

    private static final long serialVersionUID = 2916193360152373640L;

    private BusinessTableType() {
    }

    @Override
    protected int getTypeValue() {
        return 3;
    }

    @Override
    public List<PackageAuthority> findChild(String id) throws Exception {
        List<PackageAuthority> resultList = new ArrayList<>();
        // Children carry only field ids and no display names. buildAuthorityTree stops at these
        // leaves because BusinessFieldType.findChild is empty.
        List<String> fieldList = AdaptUtils.getBIEngineProviderByTable(id).getFineFieldsIdByFineTableId(id);
        for (String fieldId : fieldList) {
            resultList.add(new PackageAuthority().type(BusinessFieldType.KEY).businessFieldId(fieldId));
        }


        FineLoggerFactory.getLogger().debug("Found {} fields of table by table id {}", resultList.size(), id);
        return resultList;
    }

    @Override
    public PackageAuthority findParent(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByTable(id);

        // The table id is passed to the provider's package lookup. When no package is found, null
        // is returned, which ends upward walks at the table.
        FineBusinessPackage parent = provider.getPackageByTableName(id);
        if (parent != null) {
            return new PackageAuthority()
                    .type(BusinessPackageType.KEY)
                    .businessPackageId(parent.getId())
                    .displayName(parent.getName());
        }
        return null;
    }

    @Override
    public PackageAuthority transferPackAuthority(String rawId) throws Exception {
        return new PackageAuthority()
                .type(KEY)
                .businessTableId(rawId);
    }

    @Override
    public List<PackageAuthority> transferAllPackAuthorities(Set<String> filterIds) throws Exception {
        return CollectionUtil.map(getRawIdSet(filterIds), item -> new PackageAuthority()
                .type(KEY)
                .businessTableId(item));
    }

    @Override
    public String getDisplayName(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByTable(id);
        // The name is read directly by table id, without loading a table object as
        // BusinessFieldType does for fields.
        return provider.getTableTransferNameByFineTableId(id);
    }

}
