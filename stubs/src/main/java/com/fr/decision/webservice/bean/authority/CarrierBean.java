package com.fr.decision.webservice.bean.authority;

/**
 * Stand-in for the platform's carrier (user, role, post, department post) with its privilege
 * values on an entity. pId is the parent node in a department tree.
 */
public class CarrierBean {
    private String id;
    private String pId;
    private String text;
    private Object carrier;
    private PrivilegeDetailBean[] values = new PrivilegeDetailBean[0];

    public CarrierBean() {
    }

    public CarrierBean(String id, String pId, String text, Object carrier, PrivilegeDetailBean[] values) {
        this.id = id;
        this.pId = pId;
        this.text = text;
        this.carrier = carrier;
        this.values = values;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getText() {
        return text;
    }

    public Object getCarrier() {
        return carrier;
    }

    public PrivilegeDetailBean[] getValues() {
        return values;
    }
}
