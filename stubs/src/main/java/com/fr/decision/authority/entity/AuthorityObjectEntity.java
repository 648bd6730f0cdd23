package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored directory entry.
 */
public class AuthorityObjectEntity extends BaseEntity {
    private String parentId;
    private String fullPath;
    private String displayName;
    private String description;
    private String path;
    private DeviceType deviceType;
    private int expandType;
    private long sortIndex;

    public AuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public AuthorityObjectEntity parentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public AuthorityObjectEntity fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AuthorityObjectEntity displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public AuthorityObjectEntity description(String description) {
        this.description = description;
        return this;
    }

    public String getPath() {
        return path;
    }

    public AuthorityObjectEntity path(String path) {
        this.path = path;
        return this;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public AuthorityObjectEntity deviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public int getExpandType() {
        return expandType;
    }

    public AuthorityObjectEntity expandType(int expandType) {
        this.expandType = expandType;
        return this;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public AuthorityObjectEntity sortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
        return this;
    }
}
