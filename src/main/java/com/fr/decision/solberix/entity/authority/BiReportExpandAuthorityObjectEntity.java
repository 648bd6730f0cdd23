/*
 * The stored entity that keeps a dashboard directory entry's template id. It uses the same fluent
 * id and templateId setters as BiReportExpandRecord, so both can be filled in one chain.
 */
package com.fr.decision.solberix.entity.authority;

import com.fr.stable.db.entity.BaseEntity;

/**
 * Stored extra data of a dashboard directory entry, keyed by the entry id.
 */
public class BiReportExpandAuthorityObjectEntity extends BaseEntity {
    private String templateId;

    /**
     * Returns this after setting the id, so a caller can chain templateId directly after it.
     */
    public BiReportExpandAuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public BiReportExpandAuthorityObjectEntity templateId(String templateId) {
        setTemplateId(templateId);
        return this;
    }
}
