package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the platform's bean of an exported authority: entity, authority type and value;
 * equal beans group carriers.
 */
public class TransferEntityAuthorityDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityName;
    private String entityId;
    private int entityType;
    private int privilegeType;
    private int privilegeValue;
    private Map<Object, Object> extraAttribute;

    public TransferEntityAuthorityDetailBean() {
    }

    public TransferEntityAuthorityDetailBean(String entityName, int entityType, int privilegeType, int privilegeValue) {
        this.entityName = entityName;
        this.entityType = entityType;
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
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

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    public Map<Object, Object> getExtraAttribute() {
        return extraAttribute;
    }

    public void setExtraAttribute(Map<Object, Object> extraAttribute) {
        this.extraAttribute = extraAttribute;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransferEntityAuthorityDetailBean)) {
            return false;
        }
        TransferEntityAuthorityDetailBean other = (TransferEntityAuthorityDetailBean) o;
        return Arrays.equals(key(), other.key());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key());
    }

    private Object[] key() {
        return new Object[]{entityName, entityId, entityType, privilegeType, privilegeValue, extraAttribute};
    }
}
