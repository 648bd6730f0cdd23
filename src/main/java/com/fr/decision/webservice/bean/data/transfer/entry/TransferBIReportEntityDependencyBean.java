/*
 * A serializable dependency bean for a BI report: it keeps the origin and export paths handled by
 * its parent class and adds a single string, reportIndexWholeInfo. The class is annotated with a
 * JsonSubTypes.Type naming itself.
 */
package com.fr.decision.webservice.bean.data.transfer.entry;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

@JsonSubTypes.Type(value = TransferBIReportEntityDependencyBean.class, name = "TransferBIReportEntityDependencyBean")
public class TransferBIReportEntityDependencyBean extends TransferEntityDependencyBean {
    private static final long serialVersionUID = 7594333657826208345L;
    private String reportIndexWholeInfo;

    /**
     * Leaves every field null until the setters fill them.
     */
    public TransferBIReportEntityDependencyBean() {
    }

    public TransferBIReportEntityDependencyBean(String originPath, String exportPath, String reportIndexWholeInfo) {
        super(originPath, exportPath);

        this.reportIndexWholeInfo = reportIndexWholeInfo;
    }

    public String getReportIndexWholeInfo() {
        return reportIndexWholeInfo;
    }

    public void setReportIndexWholeInfo(String reportIndexWholeInfo) {
        this.reportIndexWholeInfo = reportIndexWholeInfo;
    }
}
