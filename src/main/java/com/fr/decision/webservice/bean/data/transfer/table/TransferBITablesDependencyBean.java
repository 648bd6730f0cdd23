/*
 * Serializable carrier for one table dependency in a transfer, tagged with a Jackson subtype name
 * equal to its class name. It adds the table's name in the source environment to the origin and
 * export paths that the parent bean holds.
 */
package com.fr.decision.webservice.bean.data.transfer.table;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

@JsonSubTypes.Type(value = TransferBITablesDependencyBean.class, name = "TransferBITablesDependencyBean")
public class TransferBITablesDependencyBean extends TransferEntityDependencyBean {

    private static final long serialVersionUID = -4574075356942049586L;
    //在原环境的名称
    private String tableOriginName;

    public TransferBITablesDependencyBean() {
    }

    public TransferBITablesDependencyBean(String originPath, String exportPath, String tableOriginName) {
        super(originPath, exportPath);
        // The paths go to the parent constructor, and the name is stored exactly as given.
        this.tableOriginName = tableOriginName;
    }

    public String getTableOriginName() {
        return tableOriginName;
    }

    public void setTableOriginName(String tableOriginName) {
        this.tableOriginName = tableOriginName;
    }
}
