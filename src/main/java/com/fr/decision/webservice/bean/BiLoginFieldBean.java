/*
 * Extends LoginField with translated display names for a login field's table and for the field
 * itself, kept as plain properties with getters and setters.
 */
package com.fr.decision.webservice.bean;

import com.fr.decision.webservice.utils.controller.data.LoginField;

public class BiLoginFieldBean extends LoginField {

    /**
     * 数据表的中文名（转译）
     */
    private String tableTransferName;

    /**
     * 字段的中文名（转译）
     */
    private String fieldTransferName;

    public BiLoginFieldBean() {
    }

    public String getTableTransferName() {
        return tableTransferName;
    }

    public void setTableTransferName(String tableTransferName) {
        this.tableTransferName = tableTransferName;
    }

    public String getFieldTransferName() {
        return fieldTransferName;
    }

    public void setFieldTransferName(String fieldTransferName) {
        this.fieldTransferName = fieldTransferName;
    }
}
