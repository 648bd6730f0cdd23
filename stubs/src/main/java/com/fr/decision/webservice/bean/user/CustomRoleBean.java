package com.fr.decision.webservice.bean.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's custom role as listed to the web page.
 */
public class CustomRoleBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
