/*
 * Records which package, table and field of an engine serve as the login field, keeping each
 * level's id next to its display name. Nothing here keeps a pair in step, so setting an id leaves
 * the matching name as it was. All strings start null, and each setter simply overwrites its
 * field.
 */
package com.fr.decision.webservice.utils.controller.data;

/**
 * The field of an engine whose value is matched against the login user name. visible starts
 * true.
 */
public class LoginField {
    private String packageId;
    private String packageName;
    private String tableId;
    private String tableName;
    private String fieldId;
    private String fieldName;
    /**
     * Initialised here rather than left at Java's false default, so an instance that has just been
     * built counts as visible until setVisible(false) is called.
     */
    private boolean visible = true;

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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
