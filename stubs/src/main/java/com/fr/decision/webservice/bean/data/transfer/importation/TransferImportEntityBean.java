package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's bean of one entity chosen for import with what was exported for it.
 */
public class TransferImportEntityBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String importId;
    private String entityId;
    private int entityType;
    private TransferImportDataValidBean entityFullPath;
    private List<TransferImportDataValidBean> dependencyOriginPath;
    private TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean;
    private List<TransferEntityDependencyBean> entityDependencyBeans;
    private List<TransferEntityAuthoritiesBean> entityAuthorityBeans;

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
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

    public TransferExportEntityDataExtraPropsBean getEntityDataExtraPropsBean() {
        return entityDataExtraPropsBean;
    }

    public void setEntityDataExtraPropsBean(TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean) {
        this.entityDataExtraPropsBean = entityDataExtraPropsBean;
    }

    public List<TransferEntityDependencyBean> getEntityDependencyBeans() {
        return entityDependencyBeans;
    }

    public void setEntityDependencyBeans(List<TransferEntityDependencyBean> entityDependencyBeans) {
        this.entityDependencyBeans = entityDependencyBeans;
    }

    public List<TransferEntityAuthoritiesBean> getEntityAuthorityBeans() {
        return entityAuthorityBeans;
    }

    public void setEntityAuthorityBeans(List<TransferEntityAuthoritiesBean> entityAuthorityBeans) {
        this.entityAuthorityBeans = entityAuthorityBeans;
    }
}
