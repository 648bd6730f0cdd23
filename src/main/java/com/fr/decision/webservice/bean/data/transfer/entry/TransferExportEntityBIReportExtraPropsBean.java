/*
 * Carries the template of a BI report entry during export, with enough names to place the template
 * on import. The JsonSubTypes.Type annotation gives it a name that Jackson can use to tell it
 * apart from other extra-property beans.
 */
package com.fr.decision.webservice.bean.data.transfer.entry;

import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * Extra export properties of a BI report entry: the template it opens, with the template's name
 * and its folder names.
 */
@JsonSubTypes.Type(value = TransferExportEntityBIReportExtraPropsBean.class, name = "TransferExportEntityBIReportExtraPropsBean")
public class TransferExportEntityBIReportExtraPropsBean extends TransferExportEntityDataExtraPropsBean {
    /**
     * Fixed so that serialized forms stay compatible as long as the class shape does not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * templateId identifies the template, and the two fields below describe it by name.
     */
    private String templateId;
    private String templateName;
    /**
     * The folder names that lead to the template.
     */
    private String[] parentNames;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String[] getParentNames() {
        return parentNames;
    }

    public void setParentNames(String[] parentNames) {
        this.parentNames = parentNames;
    }
}
