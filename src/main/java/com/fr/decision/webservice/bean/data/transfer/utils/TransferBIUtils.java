/*
 * Maps business tables to export related-resource beans for a transfer, producing one bean per
 * table in input order.
 */
package com.fr.decision.webservice.bean.data.transfer.utils;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;

import java.util.ArrayList;
import java.util.List;

public class TransferBIUtils {

    public static List<ExportEntityRelatedResourceBean> createExportEntityRelatedResource(List<FineBusinessTable> tableList){
        List<ExportEntityRelatedResourceBean> exportEntityRelatedResourceBeans = new ArrayList<>();
        // Each bean gets the table id and a label built as transfer name plus name in parentheses,
        // e.g. "Orders(ods_orders)". An empty list yields an empty result, and a null list throws.
        for(FineBusinessTable table : tableList){
            //201 作为 entityType 传递
            exportEntityRelatedResourceBeans.add(new ExportEntityRelatedResourceBean(table.getId(), table.getTransferName() + "(" + table.getName() + ")", 201));
        }
        return exportEntityRelatedResourceBeans;
    }
}
