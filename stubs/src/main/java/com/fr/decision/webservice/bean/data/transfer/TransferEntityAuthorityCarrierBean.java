package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;

/**
 * Stand-in for the platform's bean of an exported authority carrier, named by its full name (ids
 * differ between systems); on import the id is looked up by that name.
 */
public class TransferEntityAuthorityCarrierBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String[] fullName;
    private boolean fullNameValid;

    public TransferEntityAuthorityCarrierBean() {
    }

    public TransferEntityAuthorityCarrierBean(String id, String[] fullName) {
        this.id = id;
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getFullName() {
        return fullName;
    }

    public void setFullName(String[] fullName) {
        this.fullName = fullName;
    }

    public boolean isFullNameValid() {
        return fullNameValid;
    }

    public void setFullNameValid(boolean fullNameValid) {
        this.fullNameValid = fullNameValid;
    }
}
