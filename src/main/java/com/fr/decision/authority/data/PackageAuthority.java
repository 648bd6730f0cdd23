/*
 * Authority data for a business package node at one of four levels: package group, business
 * package, business table or business field. Its id is not stored but derived by the PackageType
 * from whichever level id is checked first and found filled, and setId only logs an error. The
 * fluent setters return this, so callers can chain the type, the level ids and the display name.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

/**
 * finebi实体类
 */
public class PackageAuthority extends BaseAuthority {
    public static final String COLUMN_PACKAGE_TYPE = "type";
    private PackageType type = null;
    /**
     * The level ids default to empty strings, which getId treats as unset, so a new instance
     * reports no id until a type and at least one level id are set.
     */
    private String businessFieldId = "";
    private String packageGroupId = "";
    private String businessPackageId = "";
    private String businessTableId = "";

    /**
     * displayName plays no part in getId.
     */
    private String displayName = "";

    /**
     * Checks the levels in the fixed order group, package, table, field and uses the first
     * non-empty one. For example, with packageGroupId empty, businessPackageId p1 and
     * businessTableId t1, the result is type.createUniqueTypeId("p1"). With a null type, or with
     * all four ids empty, it returns null.
     */
    public String getId() {
        if (type != null) {
            if (StringUtils.isNotEmpty(packageGroupId)) {
                return type.createUniqueTypeId(packageGroupId);
            } else if (StringUtils.isNotEmpty(businessPackageId)) {
                return type.createUniqueTypeId(businessPackageId);
            } else if (StringUtils.isNotEmpty(businessTableId)) {
                return type.createUniqueTypeId(businessTableId);
            } else if (StringUtils.isNotEmpty(businessFieldId)) {
                return type.createUniqueTypeId(businessFieldId);
            }
        }
        return null;
    }

    public void setId(String id) {
        FineLoggerFactory.getLogger().error("set id not supported.");
    }

    public PackageType getType() {
        return type;
    }

    public void setType(PackageType type) {
        this.type = type;
    }

    public PackageAuthority type(PackageType type) {
        this.setType(type);
        return this;
    }


    public String getPackageGroupId() {
        return packageGroupId;
    }

    public void setPackageGroupId(String packageGroupId) {
        this.packageGroupId = packageGroupId;
    }

    public PackageAuthority packageGroupId(String packageId) {
        this.setPackageGroupId(packageId);
        return this;
    }

    public String getBusinessPackageId() {
        return businessPackageId;
    }

    public void setBusinessPackageId(String businessPackageId) {
        this.businessPackageId = businessPackageId;
    }

    public PackageAuthority businessPackageId(String businessPackageId) {
        this.setBusinessPackageId(businessPackageId);
        return this;
    }

    public String getBusinessTableId() {
        return businessTableId;
    }

    public void setBusinessTableId(String businessTableId) {
        this.businessTableId = businessTableId;
    }

    public PackageAuthority businessTableId(String businessTableId) {
        this.setBusinessTableId(businessTableId);
        return this;
    }

    public String getBusinessFieldId() {
        return businessFieldId;
    }

    public void setBusinessFieldId(String businessFieldId) {
        this.businessFieldId = businessFieldId;
    }

    public PackageAuthority businessFieldId(String businessFieldId) {
        this.setBusinessFieldId(businessFieldId);
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public PackageAuthority displayName(String displayName) {
        this.setDisplayName(displayName);
        return this;
    }
}
