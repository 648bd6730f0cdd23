package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's bean of everything exported for one entity.
 */
public class TransferExportDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int entityType;
    private TransferExportEntityDataBean data;
    private TransferExportEntityDataExtraPropsBean extraProps;
    private List<TransferEntityDependencyBean> dependencies;
    private List<TransferEntityAuthoritiesBean> authorities;

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public TransferExportEntityDataBean getData() {
        return data;
    }

    public void setData(TransferExportEntityDataBean data) {
        this.data = data;
    }

    public TransferExportEntityDataExtraPropsBean getExtraProps() {
        return extraProps;
    }

    public void setExtraProps(TransferExportEntityDataExtraPropsBean extraProps) {
        this.extraProps = extraProps;
    }

    public List<TransferEntityDependencyBean> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<TransferEntityDependencyBean> dependencies) {
        this.dependencies = dependencies;
    }

    public List<TransferEntityAuthoritiesBean> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<TransferEntityAuthoritiesBean> authorities) {
        this.authorities = authorities;
    }
}
