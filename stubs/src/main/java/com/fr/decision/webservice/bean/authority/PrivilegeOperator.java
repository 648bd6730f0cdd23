package com.fr.decision.webservice.bean.authority;

import java.util.List;

/**
 * Stand-in for the platform's privilege query: carriers of a type and entities of an external type.
 */
public class PrivilegeOperator {
    private String carrierType;
    private String carrierId;
    private List<String> carrierIds;
    private String entityId;
    private List<String> entityIds;
    private String entityType;

    public PrivilegeOperator() {
    }

    public PrivilegeOperator(String carrierType, String carrierId, String entityId, String entityType) {
        this.carrierType = carrierType;
        this.carrierId = carrierId;
        this.entityId = entityId;
        this.entityType = entityType;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public List<String> getCarrierIds() {
        return carrierIds;
    }

    public void setCarrierIds(List<String> carrierIds) {
        this.carrierIds = carrierIds;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<String> getEntityIds() {
        return entityIds;
    }

    public void setEntityIds(List<String> entityIds) {
        this.entityIds = entityIds;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
