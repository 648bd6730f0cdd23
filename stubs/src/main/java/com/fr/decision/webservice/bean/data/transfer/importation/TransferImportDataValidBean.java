package com.fr.decision.webservice.bean.data.transfer.importation;

import java.io.Serializable;

/**
 * Stand-in for the platform's bean of one path shown on import: the path, the id it belongs to,
 * whether it is free to import and, if not, what it conflicts with.
 */
public class TransferImportDataValidBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String importDataAttr;
    private String importDataId;
    private String conflictDataAttr;
    private boolean dataAttrValid;

    public TransferImportDataValidBean() {
    }

    public TransferImportDataValidBean(String importDataAttr, boolean dataAttrValid) {
        this.importDataAttr = importDataAttr;
        this.dataAttrValid = dataAttrValid;
    }

    public TransferImportDataValidBean(String importDataAttr, String importDataId, boolean dataAttrValid) {
        this(importDataAttr, dataAttrValid);
        this.importDataId = importDataId;
    }

    public String getImportDataAttr() {
        return importDataAttr;
    }

    public void setImportDataAttr(String importDataAttr) {
        this.importDataAttr = importDataAttr;
    }

    public String getImportDataId() {
        return importDataId;
    }

    public void setImportDataId(String importDataId) {
        this.importDataId = importDataId;
    }

    public String getConflictDataAttr() {
        return conflictDataAttr;
    }

    public void setConflictDataAttr(String conflictDataAttr) {
        this.conflictDataAttr = conflictDataAttr;
    }

    public boolean isDataAttrValid() {
        return dataAttrValid;
    }

    public void setDataAttrValid(boolean dataAttrValid) {
        this.dataAttrValid = dataAttrValid;
    }
}
