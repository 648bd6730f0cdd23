/*
 * This is the fallback type with value 0. fromInteger and getPackageTypeFromUniqueTypeId return it
 * when a value or id matches no registered type. It has no children, no parent, no authority and
 * no name.
 */
package com.fr.decision.authority.data.pack.type;

import com.fr.decision.authority.data.PackageAuthority;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DefaultPackageType extends PackageType {
    public static final DefaultPackageType KEY = new DefaultPackageType();
    private static final long serialVersionUID = 1041612707697410399L;

    private DefaultPackageType() {
    }

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public List<PackageAuthority> findChild(String id) {
        return new ArrayList<PackageAuthority>();
    }

    @Override
    public PackageAuthority findParent(String id) {
        return null;
    }

    @Override
    public PackageAuthority transferPackAuthority(String rawId) throws Exception {
        return null;
    }

    @Override
    public List<PackageAuthority> transferAllPackAuthorities(Set<String> filterIds) throws Exception {
        // This delegates to PackageType, which gathers the authorities of every type in the
        // registry.
        return super.transferAllPackAuthorities(filterIds);
    }

    @Override
    public String getDisplayName(String id) throws Exception {
        return null;
    }
}
