/*
 * Exposes HTTP endpoints under a version prefix that create and edit BI report entries. Each
 * handler takes the caller's user id from the request through UserService and hands the work to
 * the BiReportService singleton. Creation is a POST scoped to a directory and accepts several
 * beans in one call. Editing is a PUT addressed by report id and carries a single bean. Both
 * handlers carry a cache-refresh annotation that names EntryTreeCache and EntryTreeNodeCache.
 */
package com.fr.decision.extension.solberix.api.report;

import com.fr.decision.solberix.bean.BiReportBean;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.entry.BiReportService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
public class BiReportResource {

    @RequestMapping(value = "/{directoryId}/bi/reports", method = RequestMethod.POST)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response addBiReport(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version, @PathVariable("directoryId") String directoryId,
                                @RequestBody BiReportBean[] biReportBeans) throws Exception {
        // The directory id comes from the path and the beans from the JSON body array, and the
        // current user id is passed first. Whatever addBiReport returns is sent back wrapped by
        // Response.ok.
        return Response.ok(BiReportService.getInstance().addBiReport(UserService.getInstance().getCurrentUserId(req), directoryId, biReportBeans));
    }

    @RequestMapping(value = "/bi/report/{reportId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response editBiReport(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version, @PathVariable("reportId") String reportId,
                                 @RequestBody BiReportBean biReportBean) throws Exception {
        // Editing replies with Response.success and no payload, so the caller gets no updated
        // report back and must read it again if it needs one.
        BiReportService.getInstance().editBiReport(UserService.getInstance().getCurrentUserId(req), reportId, biReportBean);
        return Response.success();
    }
}
