package com.solberix.dashboard.impl.helper;

import com.solberix.dashboard.api.bean.report.RespondReportBean;

/**
 * Stand-in for the BI engine's dashboard page writer.
 */
public class FineReportUtils {

    /**
     * The HTML page of an opened dashboard.
     */
    public static String toReportStr(RespondReportBean bean) {
        return "<!DOCTYPE html><html><head><title>" + escape(bean.getReport().getName()) + "</title></head>"
                + "<body data-report-id=\"" + escape(bean.getReport().getId()) + "\" data-entry-id=\"" + escape(bean.getEntryId())
                + "\" data-type=\"" + bean.getType() + "\"><h1>" + escape(bean.getPath()) + "</h1></body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
