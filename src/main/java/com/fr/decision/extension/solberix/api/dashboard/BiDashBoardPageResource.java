/*
 * Serves the two HTML entry pages for dashboards: the management page and the user-facing page.
 * Both require a user found from the request cookie and then build the same set of template
 * parameters: title, a singleType marker, the user's initialize data and the system config
 * serialized as JSON, the server charset, and style and script tags for a component's assembled
 * resources. The filled single.html template is returned as the response body. The two handlers
 * differ only in the singleType value, the component key used to pick resources, and the extra
 * VisitRefer on the management page.
 */
package com.fr.decision.extension.solberix.api.dashboard;

import com.fr.base.ServerConfig;
import com.fr.decision.authority.data.User;
import com.fr.decision.extension.solberix.DashboardManagementComponent;
import com.fr.decision.extension.solberix.DashboardPageComponent;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/dashboard")
public class BiDashBoardPageResource {

    /**
     * GET /dashboard/management returns HTML, checks login through the cookie token, and carries
     * the management visit refer.
     */
    @RequestMapping(value = "/management", method = RequestMethod.GET, produces = {"text/html"})
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @VisitRefer(refer = "decision-management-bi-dashboard")
    public String management(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The login checker runs first, but the user is still looked up here because its data goes
        // into the page. A null result is turned into UserNotExistException instead of rendering a
        // page without user data.
        User user = UserService.getInstance().getUserByRequestCookie(request);
        if (user == null) {
            throw new UserNotExistException();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", "dashboard");
        params.put("singleType", "dec.management.bi_template");
        ObjectMapper mapper = new ObjectMapper();
        // The personal and system values go into the template as JSON strings built by a fresh
        // Jackson ObjectMapper, not as objects.
        params.put("personal", mapper.writeValueAsString(WebServiceUtils.createInitializeData(user)));
        params.put("system", mapper.writeValueAsString(WebServiceUtils.createSystemConfig()));
        params.put("charset", ServerConfig.getInstance().getServerCharset());
        // Resource paths depend on both the browser resolved from the request and the component
        // key. Style and script tags are then made from the style and script halves of the same
        // PathGroup.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(request), DashboardManagementComponent.KEY);
        params.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        params.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        // Both pages share this one template. Only the parameter values above make it a management
        // page or a dashboard page.
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/single.html", params);
    }

    /**
     * GET on /dashboard itself. It has no method-level path and no VisitRefer, so only the cookie
     * login check applies.
     */
    @RequestMapping(method = RequestMethod.GET, produces = {"text/html"})
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public String page(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = UserService.getInstance().getUserByRequestCookie(request);
        if (user == null) {
            throw new UserNotExistException();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", "dashboard");
        // This singleType value and DashboardPageComponent.KEY below are the only differences from
        // the management page.
        params.put("singleType", "dec.dashboard");
        ObjectMapper mapper = new ObjectMapper();
        params.put("personal", mapper.writeValueAsString(WebServiceUtils.createInitializeData(user)));
        params.put("system", mapper.writeValueAsString(WebServiceUtils.createSystemConfig()));
        params.put("charset", ServerConfig.getInstance().getServerCharset());
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(request), DashboardPageComponent.KEY);
        params.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        params.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/single.html", params);
    }

}
