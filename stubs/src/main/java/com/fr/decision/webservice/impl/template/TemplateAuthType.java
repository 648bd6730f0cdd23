package com.fr.decision.webservice.impl.template;

import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.v10.template.TemplateService;

/**
 * Stand-in for the platform's ways of checking who opens a template: by the roles' template
 * authority, or by signing in to the template alone.
 */
public enum TemplateAuthType {
    ROLE(0), ACCOUNT(1);

    private final int value;

    TemplateAuthType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    /**
     * Whether template authentication is on and checks the roles' template authority.
     */
    public static boolean needTemplateRoleAuth() {
        TemplateAuthConfigBean config = TemplateService.getInstance().getTemplateAuthConfig();
        return config.isTempAuthOpen() && config.getTempAuthType() == ROLE.value;
    }
}
