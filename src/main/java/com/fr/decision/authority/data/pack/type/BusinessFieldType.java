/*
 * Business fields form the bottom level (type value 4) of the package authority hierarchy. A field
 * has no children, its parent is the business table that owns it, and its name comes from the
 * engine provider chosen from the field id.
 */
package com.fr.decision.authority.data.pack.type;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BusinessFieldType extends PackageType {
    public static final BusinessFieldType KEY = new BusinessFieldType();

    private static final long serialVersionUID = 5639837428393252823L;

    private BusinessFieldType() {
    }

    @Override
    protected int getTypeValue() {
        return 4;
    }

    @Override
    public List<PackageAuthority> findChild(String id) {
        return new ArrayList<>();
    }

    @Override
    public PackageAuthority findParent(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByField(id);
        FineBusinessTable parent = provider.getBusinessTableByFineFieldId(id);
        if (parent != null) {
            return new PackageAuthority()
                    .type(BusinessTableType.KEY)
                    .businessTableId(parent.getId())
                    .displayName(parent.getTransferName());
        }
        // A field with no owning table yields null, which ends parent walks such as
        // getDisplayFullPath at the field.
        return null;
    }

    @Override
    public PackageAuthority transferPackAuthority(String rawId) throws Exception {
        return new PackageAuthority()
                .type(KEY)
                .businessFieldId(rawId);
    }

    @Override
    public List<PackageAuthority> transferAllPackAuthorities(Set<String> filterIds) throws Exception {
        // Only filter ids carrying this type's prefix survive getRawIdSet; e.g. "4@@@f1" becomes
        // an authority for f1, while "3@@@t1" is skipped.
        return CollectionUtil.map(getRawIdSet(filterIds), item -> new PackageAuthority()
                .type(KEY)
                .businessFieldId(item));
    }

    @Override
    public String getDisplayName(String id) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByField(id);
        return provider.getField(id).getTransferName();
    }
}
