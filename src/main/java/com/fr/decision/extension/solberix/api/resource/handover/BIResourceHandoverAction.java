/*
 * Runs a three-step resource handover over POST endpoints: check a sender and accepter pair, list
 * what can be handed over for a user, then start the transfer. Each handler forwards to the
 * BIResourceHandoverService singleton and wraps its result with Response.ok. All three are marked
 * with DecisionConfigChecker. The acquire and start steps take the acting user's id from the
 * request through UserService, so that id never comes from the client's path or body.
 */
package com.fr.decision.extension.solberix.api.resource.handover;

import com.solberix.foundation.api.bean.handover.ResourceHandoverBean;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.v10.resource.handover.BIResourceHandoverService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/resource/handover")
public class BIResourceHandoverAction {

    @RequestMapping(value = "/check", method = RequestMethod.POST)
    @ResponseBody
    @DecisionConfigChecker
    public Response checkUser(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestParam("sender") String sender,
                              @RequestParam("accepter") String accepter) throws Exception {
        // Sender and accepter are read as required query parameters, not path segments or body
        // fields, and are passed to checkUser in that order.
        return Response.ok(BIResourceHandoverService.getInstance().checkUser(sender, accepter));
    }

    @RequestMapping(value = "/acquire/{userId}", method = RequestMethod.POST)
    @ResponseBody
    @DecisionConfigChecker
    public Response getResourceForHandover(@FinePathVariable("userId") String userId, HttpServletRequest request) throws Exception {
        // The id of the user making the request is the first argument and the path userId is the
        // second, so keep that order if the signature changes.
        return Response.ok(BIResourceHandoverService.getInstance().getResourceForHandover(UserService.getInstance().getUserByRequest(request).getId(), userId));
    }

    @RequestMapping(value = "/start", method = RequestMethod.POST)
    @ResponseBody
    @DecisionConfigChecker
    public Response handoverResource(@RequestBody ResourceHandoverBean handoverBean, HttpServletRequest request) throws Exception {
        // Besides the operator id and the body bean, the HTTP session id is passed. getSession()
        // creates a session when the request has none, so an id is always available here.
        return Response.ok(BIResourceHandoverService.getInstance().handoverResource(UserService.getInstance().getUserByRequest(request).getId(), handoverBean, request.getSession().getId()));
    }

}
