package com.solberix.common.api.vo.table;

import com.solberix.burger.api.bean.configuration.table.field.FineBusinessField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the BI engine's business table: names, creator, package, the tables it is built
 * from, and its fields. Equal when the ids are equal.
 */
public class FineBusinessTable {
    private String id;
    private String name;
    private String transferName;
    private long initTime;
    private String createBy;
    private int type;
    private String comment;
    private String packageId;
    private List<String> dependsOn = new ArrayList<String>();
    private List<FineBusinessField> fields = new ArrayList<FineBusinessField>();

    protected FineBusinessTable() {
    }

    protected FineBusinessTable(String id, String name, String createBy) {
        this.id = id;
        this.name = name;
        this.createBy = createBy;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTransferName() {
        return transferName;
    }

    public long getInitTime() {
        return initTime;
    }

    public String getCreateByWithId() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public int getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<String> getDependsOn() {
        return dependsOn;
    }

    public List<FineBusinessField> getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FineBusinessTable && Objects.equals(id, ((FineBusinessTable) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
