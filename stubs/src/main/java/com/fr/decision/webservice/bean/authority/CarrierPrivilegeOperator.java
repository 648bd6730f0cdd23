package com.fr.decision.webservice.bean.authority;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's request to set privileges of one carrier (user, role, post, depost).
 */
public class CarrierPrivilegeOperator {
    private String carrierType;
    private String carrierId;
    private List<PrivilegeDetailBean> values = new ArrayList<PrivilegeDetailBean>();

    public CarrierPrivilegeOperator() {
    }

    public CarrierPrivilegeOperator(String carrierType, String carrierId, List<PrivilegeDetailBean> values) {
        this.carrierType = carrierType;
        this.carrierId = carrierId;
        this.values = values;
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

    public List<PrivilegeDetailBean> getValues() {
        return values;
    }

    public void setValues(List<PrivilegeDetailBean> values) {
        this.values = values;
    }
}
