package com.fr.decision.webservice.bean.data.transfer.importation;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's bean of the outcome of importing one entity.
 */
public class TransferImportResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String importId;
    private int entityType;
    private String fullPath;
    private List<String> dependencyPath;
    private boolean importResult;
    private String importMsg;

    public TransferImportResultBean() {
    }

    public TransferImportResultBean(String importId, int entityType) {
        this.importId = importId;
        this.entityType = entityType;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public List<String> getDependencyPath() {
        return dependencyPath;
    }

    public void setDependencyPath(List<String> dependencyPath) {
        this.dependencyPath = dependencyPath;
    }

    public boolean isImportResult() {
        return importResult;
    }

    public void setImportResult(boolean importResult) {
        this.importResult = importResult;
    }

    public String getImportMsg() {
        return importMsg;
    }

    public void setImportMsg(String importMsg) {
        this.importMsg = importMsg;
    }
}
