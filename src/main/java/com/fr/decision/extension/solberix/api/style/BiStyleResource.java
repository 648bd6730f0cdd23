/*
 * Gets and sets the BI style at the bi/style path. GET returns the selected style and PUT stores a
 * new one, each through the BiStyleService singleton. Neither handler checks its input, and the
 * version path segment is bound but not consulted.
 */
package com.fr.decision.extension.solberix.api.style;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.style.BiStyleBean;
import com.fr.decision.webservice.v10.style.BiStyleService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/bi/style")
public class BiStyleResource {
    
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getBiSelectStyle(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version) throws Exception {
        // Reads getSelectBiStyle, the currently selected style, and wraps it with Response.ok.
        return Response.ok(BiStyleService.getInstance().getSelectBiStyle());
    }
    
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response setThemeConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestBody BiStyleBean bean) throws Exception {
        // Although the handler is named setThemeConfig, it stores the body through setBiStyle and
        // answers with Response.success and no data.
        BiStyleService.getInstance().setBiStyle(bean);
        return Response.success();
    }
}
