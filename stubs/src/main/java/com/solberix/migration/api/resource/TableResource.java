package com.solberix.migration.api.resource;

import com.fasterxml.jackson.databind.JsonNode;
import com.solberix.burger.api.bean.configuration.migration.PackageMigrationBean;
import com.solberix.common.api.vo.group.FinePackageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's exported business table: its display path, package, groups
 * (the package's own group first, the top group last), and the whole export as JSON, which
 * importTableMigrationResource takes back.
 */
public class TableResource {
    private final String tablePath;
    private final PackageMigrationBean packageMigrationBean;
    private final List<FinePackageGroup> groupInfo;
    private final JsonNode json;

    public TableResource(String tablePath, PackageMigrationBean packageMigrationBean, List<FinePackageGroup> groupInfo, JsonNode json) {
        this.tablePath = tablePath;
        this.packageMigrationBean = packageMigrationBean;
        this.groupInfo = groupInfo;
        this.json = json;
    }

    public String getTablePath() {
        return tablePath;
    }

    public PackageMigrationBean getPackageMigrationBean() {
        return packageMigrationBean;
    }

    public List<FinePackageGroup> getGroupInfo() {
        return groupInfo;
    }

    public JsonNode toJSON() {
        return json;
    }

    /**
     * Tables of this engine carry no attachments.
     */
    public List<String> getAttachmentIds() {
        return new ArrayList<String>();
    }
}
