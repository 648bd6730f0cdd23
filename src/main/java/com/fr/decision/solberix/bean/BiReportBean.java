/*
 * Builds a web-facing directory entry bean from a stored Authority entry and adds the template id
 * held in the entry's expand record. Base entry properties are copied one by one through
 * EntryBean's setters.
 */
package com.fr.decision.solberix.bean;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.webservice.bean.entry.EntryBean;

/**
 * A directory entry that opens a BI template, as exchanged with the web.
 */
public class BiReportBean extends EntryBean {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the bean is built from an entry that has no expand record, or when the
     * no-argument constructor is used.
     */
    private String templateId;

    public BiReportBean() {
    }

    /**
     * The bean of a stored entry; the template id comes from its BiReportExpandRecord, and stays
     * null without one.
     */
    public BiReportBean(Authority entry) {
        setId(entry.getId());
        setpId(entry.getParentId());
        setText(entry.getDisplayName());
        setDescription(entry.getDescription());
        setPath(entry.getPath());
        setEntryType(entry.getExpandType());
        setSortIndex(entry.getSortIndex());
        // Without this guard a missing device type would throw on toInteger; skipping it leaves
        // the bean's device type at its default.
        if (entry.getDeviceType() != null) {
            setDeviceType(entry.getDeviceType().toInteger());
        }
        // The cast assumes the expand data, when present, is a BiReportExpandRecord; any other
        // record type throws ClassCastException here.
        BiReportExpandRecord record = (BiReportExpandRecord) entry.getExpandDataRecord();
        if (record != null) {
            templateId = record.getTemplateId();
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
