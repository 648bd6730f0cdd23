/*
 * This is the base of the package authority hierarchy, where each level is a singleton type
 * identified by an integer value and registered in a shared static map. Ids appear in two forms: a
 * raw id that one level understands, and a unique id made of the type value, "@@@" and the raw id,
 * from which both parts can be recovered. The generic walks up (findParent chains) and down
 * (findChild recursion) combine the per-level methods. Unknown values fall back to
 * DefaultPackageType.
 */
package com.fr.decision.authority.data.pack.type;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.pack.BusinessTypeConstants;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.db.constant.IntegerType;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PackageType implements IntegerType {
    private static final long serialVersionUID = 7963509281812339020L;

    /**
     * The registry is keyed by type value. It is filled only through registerPackageType, emptied
     * by reset, and read by fromInteger and transferAllPackAuthorities.
     */
    private static Map<Integer, PackageType> typeMap = new ConcurrentHashMap<Integer, PackageType>();

    /**
     * 获取层级类型的类型值，类型值唯一
     */
    protected abstract int getTypeValue();

    /**
     * 根据id获取到对应的 PackageAuthority
     *
     * @param rawId 未处理层级key的id
     */
    public abstract PackageAuthority transferPackAuthority(String rawId) throws Exception;

    /**
     * 获取一个 id 的下级
     *
     * @param id 未处理层级key的id
     */
    public abstract List<PackageAuthority> findChild(String id) throws Exception;

    /**
     * 找出一个 id 的父级
     *
     * @param id 未处理层级key的id
     */
    public abstract PackageAuthority findParent(String id) throws Exception;

    /**
     * 根据id获取到对应的名字
     *
     * @param id 未处理层级key的id
     */
    public abstract String getDisplayName(String id) throws Exception;

    /**
     * 获取一个 id 的绝对层级路径名字
     *
     * @param id     未处理层级key的id
     * @param joiner 路径分隔符
     */
    public String getDisplayFullPath(String id, String joiner) throws Exception {
        // The path is built right to left by prepending a name and then the joiner. E.g. field F
        // in table T in package P with joiner "/" grows "/F", "/T/F", "/P/T/F", and the leading
        // joiner is cut at the end to give "P/T/F".
        StringBuilder result = new StringBuilder();
        result.insert(0, this.getDisplayName(id));
        result.insert(0, joiner);

        PackageAuthority packageAuthority = this.findParent(id);
        while (packageAuthority != null) {
            result.insert(0, packageAuthority.getDisplayName());
            result.insert(0, joiner);

            // Parent authorities hold unique ids, so the prefix is stripped before the parent's
            // own type is asked for the next level up.
            id = PackageType.getRawIdFromUniqueTypeId(packageAuthority.getId());
            packageAuthority = packageAuthority.getType().findParent(id);
        }
        return result.substring(joiner.length());
    }

    /**
     * 递归获取一个 id 的所有下级
     *
     * @param id 未处理层级key的id
     */
    public Set<String> findAllChildrenId(String id) throws Exception {
        Set<String> childrenIds = new HashSet<String>();
        // This collects the unique ids of every descendant but not of the starting id; the HashSet
        // drops duplicates and keeps no order.
        getChildrenRecursive(childrenIds, this.findChild(id));
        return childrenIds;
    }

    public List<PackageAuthority> findPartChildren(String id) throws Exception {
        return new ArrayList<>();
    }

    public Set<String> findPartChildrenId(String id) throws Exception {
        Set<String> result = new HashSet<String>();
        for (PackageAuthority packageAuthority : findPartChildren(id)) {
            result.add(packageAuthority.getId());
        }
        return result;
    }

    public LinkedHashSet<String> findAllParentId(String id) throws Exception {
        LinkedList<String> parentIds = new LinkedList<String>();
        String parentId;

        PackageAuthority packageAuthority;
        // parentId is set in the loop body before the update expression uses it, so each step
        // climbs from the parent just found.
        for (packageAuthority = this.findParent(id); packageAuthority != null; packageAuthority = packageAuthority.getType().findParent(PackageType.getRawIdFromUniqueTypeId(parentId))) {
            parentId = packageAuthority.getId();
            parentIds.add(parentId);
        }
        // Parents are found nearest first, so the list is reversed into top-down order; e.g. for a
        // table in package P of group G the result is G, then P.
        return new LinkedHashSet<String>(Lists.reverse(parentIds));
    }

    public AuthorityTreeNode buildAuthorityTree(String uniqueId) throws Exception {
        // Each node keeps the unique id, while children are fetched by raw id. The recursion
        // continues through each child's own type until findChild returns nothing.
        String rawId = PackageType.getRawIdFromUniqueTypeId(uniqueId);
        AuthorityTreeNode root = new AuthorityTreeNode(uniqueId);
        for (PackageAuthority authority : findChild(rawId)) {
            AuthorityTreeNode childNode = authority.getType().buildAuthorityTree(authority.getId());
            root.addChild(childNode);
        }
        return root;
    }

    public List<PackageAuthority> transferAllPackAuthorities(Set<String> filterIds) throws Exception {
        List<PackageAuthority> allPackAuthorities = new ArrayList<PackageAuthority>();
        // This calls the override of each registered type, and each override filters the same id
        // set down to its own level through getRawIdSet.
        for (PackageType packageType : PackageType.typeMap.values()) {
            allPackAuthorities.addAll(packageType.transferAllPackAuthorities(filterIds));
        }
        return allPackAuthorities;
    }

    Set<String> getRawIdSet(Set<String> filterIds) {
        Set<String> rawIdSet = new HashSet<String>();
        if (filterIds != null) {
            for (String filterId : filterIds) {
                // Ids without the separator resolve to DefaultPackageType, so business types drop
                // them. A null filter set yields an empty result.
                PackageType packageType = PackageType.getPackageTypeFromUniqueTypeId(filterId);
                if (packageType.getTypeValue() == this.getTypeValue()) {
                    rawIdSet.add(PackageType.getRawIdFromUniqueTypeId(filterId));
                }
            }
        }
        return rawIdSet;
    }

    @Override
    public int toInteger() {
        return this.getTypeValue();
    }

    public static PackageType fromInteger(int value) {
        PackageType packageType = PackageType.typeMap.get(value);
        return packageType != null ? packageType : DefaultPackageType.KEY;
    }

    private void getChildrenRecursive(Set<String> childrenIds, List<PackageAuthority> children) throws Exception {
        for (PackageAuthority authority : children) {
            String uniqueId = authority.getId();
            String rawId = PackageType.getRawIdFromUniqueTypeId(uniqueId);

            childrenIds.add(uniqueId);
            getChildrenRecursive(childrenIds, authority.getType().findChild(rawId));
        }
    }

    public static void registerPackageType(PackageType packageType) throws IllegalArgumentException {
        if (packageType == null) {
            throw new IllegalArgumentException("homePageType should not be null");
        }
        int value = packageType.getTypeValue();
        // Type values must be unique, so a second registration with the same value throws; reset
        // must run before registering again.
        if (PackageType.typeMap.containsKey(value)) {
            throw new IllegalArgumentException("homePageType with type value " + value + " is already exists");
        }
        PackageType.typeMap.put(value, packageType);
    }

    public static void reset() {
        PackageType.typeMap.clear();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PackageType)
                && ComparatorUtils.equals(((PackageType) obj).getTypeValue(), this.getTypeValue());
    }

    public String createUniqueTypeId(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getTypeValue());
        sb.append("@@@");
        sb.append(id);
        return sb.toString();
    }

    public static PackageType getPackageTypeFromUniqueTypeId(String uniqueTypeId) {
        if (StringUtils.isNotEmpty(uniqueTypeId) && uniqueTypeId.contains("@@@")) {
            // Only the first character is parsed as the type value; e.g. "3@@@t1" gives type 3,
            // and a non-digit first character makes Integer.valueOf throw NumberFormatException.
            return PackageType.fromInteger(Integer.valueOf(uniqueTypeId.substring(0, 1)));
        }
        return DefaultPackageType.KEY;
    }

    public static String getRawIdFromUniqueTypeId(String uniqueTypeId) {
        // The fixed prefix length is stripped only when the id contains the separator and is
        // longer than the prefix; any other input, including null, is returned unchanged.
        if (StringUtils.isNotEmpty(uniqueTypeId)
                && uniqueTypeId.contains("@@@")
                && uniqueTypeId.length() > BusinessTypeConstants.PREFIX_LEN) {
            return uniqueTypeId.substring(BusinessTypeConstants.PREFIX_LEN);
        }
        return uniqueTypeId;
    }

    public static Set<String> getPackageIdByAuthorityType(List<PackageAuthority> packageAuthorities, AuthorityType type) {
        Set<String> ids = new HashSet<String>();
        for (PackageAuthority authority : packageAuthorities) {
            if (authority.getAuthorityDetailList() != null) {
                for (AuthorityDetail detail : authority.getAuthorityDetailList()) {
                    // Only ACCEPT details of the given authority type count, and the set keeps
                    // each authority id once even if several details match.
                    if (detail.getAuthorityType() == type && detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                        ids.add(authority.getId());
                    }
                }
            }
        }
        return ids;
    }

    public static Set<String> getRawIdsByType(Set<String> ids, int type) {
        Set<String> rawIds = new HashSet<String>();
        String typePrefix = String.valueOf(type) + "@@@";
        for (String id : ids) {
            // Ids are selected by their full prefix, e.g. type 2 keeps "2@@@p1" and drops
            // "3@@@t1", and the prefix is then stripped.
            if (id.startsWith(typePrefix)) {
                rawIds.add(PackageType.getRawIdFromUniqueTypeId(id));
            }
        }
        return rawIds;
    }

}
