/*
 * Serves one GET endpoint that returns the dashboard template authority tree for the user who sent
 * the request, wrapped in a Response.
 */
package com.fr.decision.extension.solberix.api.dashboard;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.dashboard.BiTemplateService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
public class BiTemplateResource {
    /**
     * 获取可授权看板模板权限树
     *
     * @param req 请求头
     * @param version api版本号
     */
    @RequestMapping(value = "/{version}/bi/templates/all/authentication", method = RequestMethod.GET)
    @ResponseBody
    public Response getAuthenticatedTemplateTreeNodes(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // The user id is resolved from the request before the tree is built, so the result depends
        // on the caller and not on any parameter; the version segment only selects the route and
        // is not passed to the service.
        return Response.ok(BiTemplateService.getInstance().getBITemplateAuthTree(UserService.getInstance().getCurrentUserId(req)));
    }
}
