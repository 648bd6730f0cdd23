package com.fr.decision.webservice.bean.data.transfer.importation;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's bean of an entity as shown before import: its path and the paths it
 * depends on, each checked.
 */
public class TransferImportDisplayDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int entityType;
    private TransferImportDataValidBean entityFullPath;
    private List<TransferImportDataValidBean> dependencyOriginPath;

    public TransferImportDisplayDataBean() {
    }

    public TransferImportDisplayDataBean(int entityType) {
        this.entityType = entityType;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public TransferImportDataValidBean getEntityFullPath() {
        return entityFullPath;
    }

    public void setEntityFullPath(TransferImportDataValidBean entityFullPath) {
        this.entityFullPath = entityFullPath;
    }

    public List<TransferImportDataValidBean> getDependencyOriginPath() {
        return dependencyOriginPath;
    }

    public void setDependencyOriginPath(List<TransferImportDataValidBean> dependencyOriginPath) {
        this.dependencyOriginPath = dependencyOriginPath;
    }
}
