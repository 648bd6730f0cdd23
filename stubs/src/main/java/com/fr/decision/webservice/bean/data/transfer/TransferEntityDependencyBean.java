package com.fr.decision.webservice.bean.data.transfer;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import java.io.Serializable;

/**
 * Stand-in for the platform's bean of one file an exported entity depends on: where it lives
 * (origin path) and where it goes in the export (export path); attachments are flagged.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, property = "beanType", defaultImpl = TransferEntityDependencyBean.class)
@JsonTypeIdResolver(TransferSubTypeResolver.class)
public class TransferEntityDependencyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originPath;
    private String exportPath;
    private boolean containsAttach;

    public TransferEntityDependencyBean() {
    }

    public TransferEntityDependencyBean(String originPath, String exportPath) {
        this.originPath = originPath;
        this.exportPath = exportPath;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public boolean isContainsAttach() {
        return containsAttach;
    }

    public void setContainsAttach(boolean containsAttach) {
        this.containsAttach = containsAttach;
    }
}
