/*
 * Reads and writes the BI security settings under the datamine path, using PUT to store them and
 * GET to return them. Both handlers are thin wrappers around the BiSecurityService singleton and
 * add no validation of their own. The class carries the security-management visit reference, which
 * applies to both endpoints.
 */
package com.fr.decision.extension.solberix.api.security;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.security.BiSecurityBeen;
import com.fr.decision.webservice.v10.security.BiSecurityService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/bi/security")
@VisitRefer(refer = "decision-management-security")
public class BISecurityResource {

    @RequestMapping(value = "/datamine", method = RequestMethod.PUT)
    @ResponseBody
    public Response setSecurityConfig(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody BiSecurityBeen securityBean) {
        // The body is bound to BiSecurityBeen and handed to setBiSecurity as is. The reply is
        // Response.success with no data.
        BiSecurityService.getInstance().setBiSecurity(securityBean);
        return Response.success();
    }

    @RequestMapping(value = "/datamine", method = RequestMethod.GET)
    @ResponseBody
    public Response getSecurityConfig(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) {
        // Returns whatever getBiSecurity yields, wrapped by Response.ok. No input besides the
        // version path segment is read.
        return Response.ok(BiSecurityService.getInstance().getBiSecurity());
    }
}
