/*
 * A serializable bean of extra export properties for tables. It adds a whole-info string and a
 * list of package row filters to its parent's properties, through plain getters and setters. The
 * class is annotated with a JsonSubTypes.Type naming itself.
 */
package com.fr.decision.webservice.bean.data.transfer.entry;

import com.fr.decision.webservice.bean.data.transfer.builder.TransferBIPackageRowFilter;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

import java.util.List;

@JsonSubTypes.Type(value = TransferExportEntityTablesExtraPropsBean.class, name = "TransferExportEntityTablesExtraPropsBean")
public class TransferExportEntityTablesExtraPropsBean extends TransferExportEntityDataExtraPropsBean {
    private static final long serialVersionUID = -4909154714619489742L;

    private String tableResourceWholeInfo;
    /**
     * The setter stores the caller's list and the getter returns that same reference, so later
     * changes made through either show through. The list is null until it is set.
     */
    private List<TransferBIPackageRowFilter> packRowFilters;

    public String getTableResourceWholeInfo() {
        return tableResourceWholeInfo;
    }

    public void setTableResourceWholeInfo(String tableResourceWholeInfo) {
        this.tableResourceWholeInfo = tableResourceWholeInfo;
    }

    public List<TransferBIPackageRowFilter> getPackRowFilters() {
        return packRowFilters;
    }

    public void setPackRowFilters(List<TransferBIPackageRowFilter> packRowFilters) {
        this.packRowFilters = packRowFilters;
    }
}
