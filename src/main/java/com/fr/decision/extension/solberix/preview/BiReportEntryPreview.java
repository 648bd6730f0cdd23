/*
 * Previews a BI report entry by forwarding it to the BI provider. The entry is built into a
 * BiReportBean to get its template id. openReport is then called with the entry id, template id,
 * full path, entry type, request and response. The returned RespondReportBean is converted to a
 * string by FineReportUtils and written to the response. The optional dashboardType request
 * parameter picks the entry type.
 */
package com.fr.decision.extension.solberix.preview;

import com.solberix.dashboard.api.FineReportEntryType;
import com.solberix.dashboard.api.bean.report.RespondReportBean;
import com.solberix.dashboard.impl.helper.FineReportUtils;
import com.fr.data.NetworkHelper;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.solberix.bean.BiReportBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.preview.BaseEntryPreview;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 内容是由外部Provider来控制的，转发类
 */
public class BiReportEntryPreview extends BaseEntryPreview {

    private static final long serialVersionUID = -1747876781672353793L;

    public int getValue() {
        return 201;
    }

    @Override
    public void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception {
        BiReportBean entryBean = (BiReportBean) EntryBeanBuilders.build(entry);
        String dashboardType = NetworkHelper.getHTTPRequestParameter(req, "dashboardType");
        // An absent or empty dashboardType gives VIEW. Otherwise the value is parsed as an
        // integer, so "2" becomes FineReportEntryType.getEntryType(2), while a non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        FineReportEntryType type = StringUtils.isNotEmpty(dashboardType)
                ? FineReportEntryType.getEntryType(Integer.valueOf(dashboardType))
                : FineReportEntryType.VIEW;
        RespondReportBean dashboardBean = AdaptUtils.getBIProvider().openReport(entry.getId(), entryBean.getTemplateId(), EntryService.getInstance().getEntryFullPath(entry), type, req, res);
        // 写回去给WEB展示
        WebUtils.printAsString(res, FineReportUtils.toReportStr(dashboardBean));
    }
}
