/*
 * Holds the template id of a dashboard directory entry as a record with a fluent builder style.
 * The id and templateId methods return this so both can be set in one chain.
 */
package com.fr.decision.solberix.data;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * Extra data of a dashboard directory entry: the BI template it opens.
 */
public class BiReportExpandRecord extends BaseDataRecord {
    private String templateId;

    /**
     * Returns this after setting the id, so calls can be chained, for example new
     * BiReportExpandRecord().id(x).templateId(y).
     */
    public BiReportExpandRecord id(String id) {
        setId(id);
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public BiReportExpandRecord templateId(String templateId) {
        setTemplateId(templateId);
        return this;
    }
}
