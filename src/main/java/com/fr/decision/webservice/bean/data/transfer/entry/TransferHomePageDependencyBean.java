/*
 * A serializable home-page dependency: one device report's origin and export paths, the report
 * resource JSON, and a device type string. The BI home-page builder creates one per device report
 * on export. On import it reads the JSON and the type back, and the type selects which
 * expand-record slot receives the imported report id.
 */
package com.fr.decision.webservice.bean.data.transfer.entry;

import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

@JsonSubTypes.Type(value = TransferHomePageDependencyBean.class, name = "TransferHomePageDependencyBean")
public class TransferHomePageDependencyBean extends TransferEntityDependencyBean {
    private static final long serialVersionUID = 1289854558693256508L;

    /**
     * Holds the report resource's JSON text as written by the builder, passed unchanged to the
     * provider on import.
     */
    private String reportIndexWholeInfo;
    /**
     * Holds a device value such as "pc", "pad" or "mobile", matched case-sensitively against
     * TransferHomePageDeviceType.
     */
    private String type;

    public TransferHomePageDependencyBean() {
    }

    public TransferHomePageDependencyBean(String originPath, String exportPath, String reportIndexWholeInfo, String type) {
        super(originPath, exportPath);

        this.reportIndexWholeInfo = reportIndexWholeInfo;
        this.type = type;
    }

    public String getReportIndexWholeInfo() {
        return reportIndexWholeInfo;
    }

    public void setReportIndexWholeInfo(String reportIndexWholeInfo) {
        this.reportIndexWholeInfo = reportIndexWholeInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Delegates to the parsed device type, so a null or unknown type writes the id into the PC
     * slot.
     */
    public void updateHomePageExpandRecord(HomePageExpandRecord record, String reportId) {
        TransferHomePageDeviceType.parse(type).updateHomePageExpandRecord(record, reportId);
    }
}
