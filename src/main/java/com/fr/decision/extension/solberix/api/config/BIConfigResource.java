/*
 * Reads and writes the system BI visualization parameters through the DecisionBIConfigService
 * singleton. The GET endpoint returns all current parameters, and the PUT endpoint writes the JSON
 * body map under one category given in the path. Neither endpoint reads the version path segment
 * or the servlet objects.
 */
package com.fr.decision.extension.solberix.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.config.DecisionBIConfigService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Bi配置controller
 */
@Controller
@RequestMapping("/{version}/bi/config")
@VisitRefer(refer = "decision-management-system")
public class BIConfigResource {

    /**
     * This mapping names no HTTP method, so Spring routes every method on this path here, not just
     * GET.
     */
    @ResponseBody
    @RequestMapping("/visualization/param")
    public Response getBISystemParams(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        return Response.ok(DecisionBIConfigService.getInstance().getSystemBIParams());
    }

    /**
     * The category path segment and the whole body map go to the service unchanged, so the keys it
     * accepts are decided there. The request is recorded as an update through the
     * DecisionControllerLog annotation.
     */
    @ResponseBody
    @RequestMapping(value = "/visualization/param/{category}", method = RequestMethod.PUT)
    @DecisionControllerLog(type = "Dec-Manage_PlatformModule", item = "Dec-System_Normal", resource = "Dec-System_BI_Param", operate = "Dec-Log_Update")
    public Response setBISystemParams(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @PathVariable("category") String category,
                                      @RequestBody Map<String, Object> params) {
        DecisionBIConfigService.getInstance().setSystemBIParam(category, params);
        return Response.success();
    }
}
