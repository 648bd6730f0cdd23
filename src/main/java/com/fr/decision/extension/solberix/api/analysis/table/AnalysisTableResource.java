/*
 * Serves HTTP endpoints under /{version}/analysis/table for analysis tables. They read and write
 * the table authorization config, report the caller's authority state, and browse the departments,
 * posts, roles and users available for sharing. They also list existing shares and change them.
 * Most handlers resolve the calling user from the request, pass it with the request values to the
 * singleton BiAnalysisTableService, and wrap the result. The config endpoints go through
 * WebServiceUtils with AnalysisTableAuthConfig, and the plain share lookup goes through
 * AuthorityService. The class keeps no state of its own.
 */
package com.fr.decision.extension.solberix.api.analysis.table;

import com.solberix.foundation.api.reponse.FineRespond;
import com.fr.decision.solberix.config.AnalysisTableAuthConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.analysis.table.BiAnalysisTableService;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/{version}/analysis/table")
public class AnalysisTableResource {

    //==============分析表授权配置开关
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Reads the current values of the AnalysisTableAuthConfig singleton through the generic
        // config helper and returns them inside Response.ok.
        return Response.ok(WebServiceUtils.getConfigValue(AnalysisTableAuthConfig.getInstance()));
    }

    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setConfig(HttpServletRequest req, HttpServletResponse res,
                              @RequestBody Map<String, Object> param) throws Exception {
        // The body is a name-to-value map applied to the same singleton config. Only this write
        // carries @DecisionConfigChecker; the GET above does not.
        WebServiceUtils.setConfigValue(AnalysisTableAuthConfig.getInstance(), param);
        // Response.success carries no data, unlike the Response.ok replies elsewhere in this
        // class.
        return Response.success();
    }

    //==============分析表用户权限判断


    @ResponseBody
    @RequestMapping(value = "/user/state", method = RequestMethod.GET)
    public FineRespond getCurrentUserInfo(HttpServletRequest httpServletRequest) throws Exception {
        // Alone among these handlers, this one wraps its result in FineRespond instead of
        // Response. It takes the user id from getCurrentUserId rather than from the getUserId
        // helper.
        return FineRespond.success(
                BiAnalysisTableService.getInstance()
                        .getCurrentUserAuthorityState(UserService.getInstance().getCurrentUserId(httpServletRequest))
        );
    }

    //==============分析表共享


    @RequestMapping(value = "/share/{pId}/departments/posts", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingDepPositionUnderParentDep(HttpServletRequest req, HttpServletResponse res,
                                                        @PathVariable("version") String version,
                                                        @PathVariable("pId") String pId) throws Exception {
        // Passes the caller's id and the parent department pId to the service. With
        // /share/departments/root for the top level and the keyword search below, it covers the
        // department and post lookups offered for sharing.
        return Response.ok(BiAnalysisTableService.getInstance().getDepPostsUnderDepartment(getUserId(req), pId));
    }

    @RequestMapping(value = "/share/departments/posts", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingDepPositions(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @RequestParam("keyword") String keyword) throws Exception {
        // keyword is a required query parameter here, so a request without it is rejected before
        // the service runs.
        return Response.ok(BiAnalysisTableService.getInstance().searchDepPosts(getUserId(req), keyword));
    }

    @RequestMapping(value = "/share/departments/root", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingDepartmentRoot(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version) throws Exception {
        // Takes only the caller's id; no department id is needed to fetch the root.
        return Response.ok(BiAnalysisTableService.getInstance().getRootDepartment(getUserId(req)));
    }

    @RequestMapping(value = "/share/roles", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingRoleList(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam("page") int page,
                                       @RequestParam("count") int count,
                                       @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // page and count are required ints, while keyword is optional and arrives as null when
        // absent. All three go to getCustomRoles along with the caller's id.
        return Response.ok(BiAnalysisTableService.getInstance().getCustomRoles(getUserId(req), page, count, keyword));
    }

    @RequestMapping(value = "/share/users", method = RequestMethod.POST)
    @ResponseBody
    public Response getAllUsers(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody UserSearchBean userSearchBean) throws Exception {
        // The search criteria arrive as a JSON body bound to UserSearchBean instead of as query
        // parameters.
        return Response.ok(BiAnalysisTableService.getInstance().getAllUsers(getUserId(req), userSearchBean));
    }

    @RequestMapping(value = "/share/open", method = RequestMethod.POST)
    @ResponseBody
    public Response getOpenShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody PrivilegeOperator privilegeOperator,
                                        @RequestParam("page") int page,
                                        @RequestParam("count") int count,
                                        @RequestParam("keyword") String keyword) throws Exception {
        // The body supplies only the entity id and carrier type, while paging and the required
        // keyword come from the query string. For example, page=1&count=20&keyword=a with entity E
        // and type T calls getSharedCarrier(user, E, T, 1, 20, "a").
        return Response.ok(
                BiAnalysisTableService.getInstance().getSharedCarrier(
                        getUserId(req),
                        privilegeOperator.getEntityId(),
                        privilegeOperator.getCarrierType(),
                        page, count, keyword
                )
        );
    }

    @RequestMapping(value = "/share/open/depost/tree", method = RequestMethod.POST)
    @ResponseBody
    public Response getOpenShareDepTree(HttpServletRequest req, HttpServletResponse res, @RequestParam("entityId") String entityId) throws Exception {
        // Although this is a POST, entityId comes from a query parameter, and the user is resolved
        // with getCurrentUserId instead of getUserId.
        String userId = UserService.getInstance().getCurrentUserId(req);
        return Response.ok(BiAnalysisTableService.getInstance().getSharedDepartmentPostTree(userId, entityId));
    }

    @RequestMapping(value = "/share", method = RequestMethod.POST)
    @ResponseBody
    public Response getShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        // No user id is passed here, unlike the /share/open lookups. The whole operator goes to
        // AuthorityService as received.
        return Response.ok(AuthorityService.getInstance().getAuthorityCarrierByEntity(privilegeOperator));
    }

    /**
     * 更改分析表对单个载体的共享
     */
    @RequestMapping(value = "/share/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    @Deprecated
    public Response updateShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @PathVariable("carrierType") String carrierType,
                                       @RequestParam("entityId") String entityId,
                                       @RequestParam("externalType") String externalType,
                                       @RequestBody PrivilegeBean privilege) throws Exception {
        // Wraps the single PrivilegeBean into a one-element list, so this route ends in the same
        // shareAnalysisTable call as the batch PUT below. With carrierType T and a bean whose id
        // is R, the service receives [CarrierPrivilegeOperator(T, R, values)]. Arrays.asList
        // produces fixed-size lists.
        BiAnalysisTableService.getInstance().shareAnalysisTable(
                UserService.getInstance().getCurrentUserId(req),
                entityId,
                Arrays.asList(new CarrierPrivilegeOperator(carrierType, privilege.getId(), Arrays.asList(privilege.getValues())))
        );
        return Response.success();
    }

    /**
     * 批量更改分析表的共享
     * 批量的意思是，操作多个role
     */
    @RequestMapping(value = "/share", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam("entityId") String entityId,
                                       @RequestBody List<CarrierPrivilegeOperator> privilege) throws Exception {
        // The body list goes to the service as received, one CarrierPrivilegeOperator per carrier.
        // An empty list is not checked here and still reaches shareAnalysisTable.
        BiAnalysisTableService.getInstance().shareAnalysisTable(
                UserService.getInstance().getCurrentUserId(req),
                entityId,
                privilege
        );
        return Response.success();
    }

    /**
     * Resolves the caller with getUserByRequest and returns its id. The department, role, user and
     * open-share lookups use it, while the state, tree and update handlers call getCurrentUserId
     * instead.
     */
    private String getUserId(HttpServletRequest req) throws Exception {
        return UserService.getInstance().getUserByRequest(req).getId();
    }
}
