package com.fr.decision.webservice.bean.data.transfer.exportation;

import java.io.Serializable;

/**
 * Stand-in for the platform's bean of an exported entity: its id, display name and full name path.
 */
public class TransferExportEntityDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String[] fullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getFullName() {
        return fullName;
    }

    public void setFullName(String[] fullName) {
        this.fullName = fullName;
    }
}
