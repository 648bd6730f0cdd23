/*
 * Authority data for a BI template, identified by the templateId passed at construction; getId
 * returns it as is, and setId only logs an error.
 */
package com.fr.decision.authority.data;

import com.fr.log.FineLoggerFactory;

public class BITemplateAuthority extends BaseAuthority {
    private String templateId = null;

    public BITemplateAuthority() {
    }

    public BITemplateAuthority(String templateId) {
        this.templateId = templateId;
    }


    public String getId() {
        return templateId;
    }

    public void setId(String id) {
        FineLoggerFactory.getLogger().error("set id not supported.");
    }

}
