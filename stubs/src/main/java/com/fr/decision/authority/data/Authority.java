package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.DeviceType;

/**
 * Stand-in for the platform's directory entry: a node of the entry tree with its extra data record.
 */
public class Authority extends BaseAuthority {
    private static final long serialVersionUID = 1L;

    private String parentId;
    private String fullPath;
    private String displayName;
    private String description;
    private String path;
    private DeviceType deviceType;
    private int expandType;
    private long sortIndex;
    private Object expandDataRecord;

    public Authority id(String id) {
        setId(id);
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public Authority parentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public Authority fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Authority displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Authority description(String description) {
        this.description = description;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Authority path(String path) {
        this.path = path;
        return this;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public Authority deviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public int getExpandType() {
        return expandType;
    }

    public Authority expandType(int expandType) {
        this.expandType = expandType;
        return this;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public Authority sortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
        return this;
    }

    public Object getExpandDataRecord() {
        return expandDataRecord;
    }

    public Authority expandDataRecord(Object expandDataRecord) {
        this.expandDataRecord = expandDataRecord;
        return this;
    }
}
