package com.fr.decision.webservice.bean.template;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * Stand-in for the platform's template authentication settings: whether opening a template is
 * checked, and how (a TemplateAuthType value).
 */
public class TemplateAuthConfigBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private boolean tempAuthOpen;
    private int tempAuthType;

    public boolean isTempAuthOpen() {
        return tempAuthOpen;
    }

    public void setTempAuthOpen(boolean tempAuthOpen) {
        this.tempAuthOpen = tempAuthOpen;
    }

    public int getTempAuthType() {
        return tempAuthType;
    }

    public void setTempAuthType(int tempAuthType) {
        this.tempAuthType = tempAuthType;
    }
}
