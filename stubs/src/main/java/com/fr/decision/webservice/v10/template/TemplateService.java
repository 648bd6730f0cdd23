package com.fr.decision.webservice.v10.template;

import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;

/**
 * Stand-in for the platform's template service: holds the template authentication settings, off
 * until set.
 */
public class TemplateService {
    private static final TemplateService INSTANCE = new TemplateService();

    private volatile boolean tempAuthOpen;
    private volatile int tempAuthType;

    public static TemplateService getInstance() {
        return INSTANCE;
    }

    /**
     * A copy of the settings.
     */
    public TemplateAuthConfigBean getTemplateAuthConfig() {
        TemplateAuthConfigBean bean = new TemplateAuthConfigBean();
        bean.setTempAuthOpen(tempAuthOpen);
        bean.setTempAuthType(tempAuthType);
        return bean;
    }

    public synchronized void setTemplateAuthConfig(TemplateAuthConfigBean bean) {
        tempAuthOpen = bean.isTempAuthOpen();
        tempAuthType = bean.getTempAuthType();
    }
}
