/*
 * Names the package, table and field that hold the login name, each kept as an id with a matching
 * display name. LoginFieldMapConfig stores one of these per engine type.
 */
package com.fr.decision.solberix.data;

/**
 * The package field holding each user's login name, as kept in LoginFieldMapConfig.
 */
public class LoginFieldKey {
    /**
     * packageId and packageName describe the same package; the id identifies it and the name is
     * for display.
     */
    private String packageId;
    private String packageName;
    /**
     * tableId and tableName identify and name the table inside that package.
     */
    private String tableId;
    private String tableName;
    /**
     * fieldId and fieldName identify and name the column whose value is matched to the user's
     * login name.
     */
    private String fieldId;
    private String fieldName;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
