/*
 * Serves the spider status and configuration under the cluster path. GET reports status and POST
 * stores new settings, and both delegate to the SpiderService singleton. The class carries the
 * maintenance visit reference, so the two endpoints share it.
 */
package com.fr.decision.extension.solberix.api.spider;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.spider.SpiderService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-maintenance")
@RequestMapping("/{version}/cluster")
public class SpiderResource {

    @RequestMapping(value = "/spider", method = RequestMethod.GET)
    @ResponseBody
    public Response getSpiderStatus(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version) throws Exception {
        // Returns whatever getSpiderStatus reports, wrapped by Response.ok. No request data
        // besides the version segment is read.
        return Response.ok(SpiderService.getInstance().getSpiderStatus());
    }

    /**
     * Writes configuration: the raw string map from the body goes straight to setSpiderConfig.
     */
    @RequestMapping(value = "/spider", method = RequestMethod.POST)
    @ResponseBody
    public Response setSpiderConfig(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version, @RequestBody Map<String, String> param)
            throws Exception {
        // The reply is Response.success with no data. Any exception from setSpiderConfig
        // propagates out of the handler, because nothing here catches it.
        SpiderService.getInstance().setSpiderConfig(param);
        return Response.success();
    }
}
