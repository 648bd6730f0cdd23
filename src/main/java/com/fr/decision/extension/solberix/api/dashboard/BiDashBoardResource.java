/*
 * Exposes the versioned dashboard REST API in four groups. Config endpoints read and write
 * DashboardAuthConfig. Per-user queries return authority state, dashboard trees, search results
 * and shared dashboards. Share-dialog sources list departments, posts, roles and users, each
 * limited by a controller that BiDashBoardService builds for the current user. Sharing endpoints
 * read carriers, write shares and read or save share data authority. Two checks compare the
 * current user id with the report's creator, so only the creator can list open-share carriers or
 * change share data authority. Dashboard queries answer with FineRespond, and the organisation and
 * share endpoints answer with Response.
 */
package com.fr.decision.extension.solberix.api.dashboard;

import com.solberix.dashboard.api.bean.share.ShareIndexBean;
import com.solberix.dashboard.share.ShareContext;
import com.solberix.dashboard.share.ShareIndex;
import com.solberix.foundation.api.reponse.FineRespond;
import com.fr.decision.AdaptUtils;
import com.fr.decision.solberix.config.DashboardAuthConfig;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.dashboard.BiDashBoardCondition;
import com.fr.decision.webservice.v10.dashboard.BiDashBoardService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.restriction.Restriction;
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
@RequestMapping("/{version}/dashboard")
public class BiDashBoardResource {
    /**
     * Returns the current values of DashboardAuthConfig, read through
     * WebServiceUtils.getConfigValue.
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return Response.ok(WebServiceUtils.getConfigValue(DashboardAuthConfig.getInstance()));
    }

    /**
     * Writes the body map into the same config object that GET /config reads, so keys should match
     * what GET returns. DecisionConfigChecker is applied before the write.
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setConfig(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> config) throws Exception {
        WebServiceUtils.setConfigValue(DashboardAuthConfig.getInstance(), config);
        return Response.success();
    }

    /**
     * 获取当前用户的dashboard权限状态
     */
    @ResponseBody
    @RequestMapping(value = "/user/state", method = RequestMethod.GET)
    public FineRespond getCurrentUserInfo(HttpServletRequest request) throws Exception {

        // The authority state is computed for the user id taken from the request, not from any
        // parameter.
        String userId = UserService.getInstance().getCurrentUserId(request);

        return FineRespond.success(BiDashBoardService.getInstance().getCurrentUserAuthorityState(userId));
    }

    @ResponseBody
    @RequestMapping(value = "/select", method = RequestMethod.POST)
    public FineRespond getDashboards(@RequestBody List<String> ids) throws Exception {
        return FineRespond.success(BiDashBoardService.getInstance().getDashboards(ids));
    }

    @ResponseBody
    @RequestMapping(value = "/tree", method = RequestMethod.GET)
    public FineRespond getDashboardTree(HttpServletRequest request) throws Exception {

        // This tree is keyed by the user name from LoginService, while the other per-user
        // endpoints use the user id.
        String userName = LoginService.getInstance().getUserNameFromRequest(request);
        return FineRespond.success(BiDashBoardService.getInstance().getDashboardTree(userName));
    }

    @ResponseBody
    @RequestMapping(value = "/template/tree", method = RequestMethod.GET)
    public FineRespond getBITemplateTree(HttpServletRequest request) throws Exception {

        // Calls the no-argument overload of getDashboardTree, so this tree is not scoped to the
        // requesting user.
        return FineRespond.success(BiDashBoardService.getInstance().getDashboardTree());
    }

    // 搜索
    @ResponseBody
    @RequestMapping(value = "/search", method = RequestMethod.POST)
    public FineRespond searchDashboards(HttpServletRequest request, @RequestBody BiDashBoardCondition condition) throws Exception {
        // Search runs for the current user id with the posted condition.
        String userId = UserService.getInstance().getCurrentUserId(request);
        return FineRespond.success(BiDashBoardService.getInstance().searchDashboards(userId, condition));
    }

    @ResponseBody
    @RequestMapping(value = "/share", method = RequestMethod.GET)
    public FineRespond getSharedDashboards(HttpServletRequest request) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(request);
        // Lists dashboards shared to the current user id.
        return FineRespond.success(BiDashBoardService.getInstance().getSharedDashboards(userId));
    }

    @ResponseBody
    @RequestMapping(value = "/{reportIndexId}/state", method = RequestMethod.GET)
    public FineRespond getDashboardState(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @PathVariable("reportIndexId") String reportIndexId) throws Exception {
        // State is looked up by the report index id in the path alone.
        return FineRespond.success(BiDashBoardService.getInstance().getDashboardState(reportIndexId));
    }

    @RequestMapping(value = "/share/{pId}/departments/posts", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingDepPositionUnderParentDep(HttpServletRequest req, HttpServletResponse res,
                                                        @PathVariable("version") String version,
                                                        @PathVariable("pId") String pId) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // The post controller comes from BiDashBoardService for this user, so the positions under
        // department pId are filtered by that controller.
        PostController postController = BiDashBoardService.getInstance().getPostController(userId);
        return Response.ok(PositionService.getInstance().getDepPositionsUnderParentDepartment(userId, postController, pId, false));
    }

    @RequestMapping(value = "/share/departments/posts", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingDepPositions(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @RequestParam("keyword") String keyword) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        PostController postController = BiDashBoardService.getInstance().getPostController(userId);
        // Same controller as the pId lookup, used for a keyword search across department
        // positions.
        return Response.ok(PositionService.getInstance().searchDepPositions(userId, postController, keyword));
    }

    @RequestMapping(value = "/share/departments/root", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingDepartmentRoot(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // The root department is returned through a department controller built for the current
        // user.
        DepartmentController departmentController = BiDashBoardService.getInstance().getDepartmentController(userId);
        return Response.ok(DepartmentService.getInstance().getRootDepartment(userId, departmentController));
    }

    @RequestMapping(value = "/share/roles", method = RequestMethod.GET)
    @ResponseBody
    public Response getSharingRoleList(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam("page") int page,
                                       @RequestParam("count") int count,
                                       @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        CustomRoleController customRoleController = BiDashBoardService.getInstance().getCustomRoleController(userId);
        // Paged role list: page and count are required, and keyword may be absent, in which case
        // null is passed on.
        return Response.ok(CustomRoleService.getInstance().getCustomRoleList(userId, customRoleController, page, count, keyword));
    }

    @RequestMapping(value = "/share/users", method = RequestMethod.POST)
    @ResponseBody
    public Response getAllUsers(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody UserSearchBean userSearchBean) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        UserController userController = BiDashBoardService.getInstance().getUserController(userId);
        // An empty Restriction array is passed, so no extra query restriction is added beyond the
        // user controller and the search bean.
        Map<String, Object> map = UserService.getInstance().getAllUsers(userId, userController, userSearchBean, false, new Restriction[0]);
        // 返回的时候所有的邮箱和电话号码中间全部用*代替保护隐私
        List<UserBean> userBeans = (List<UserBean>) map.get("items");
        if (!userBeans.isEmpty()) {
            for (UserBean bean : userBeans) {
                // Every returned bean gets the same fixed eight-character mask, so neither the
                // real values nor their lengths reach the client. An empty list skips the loop.
                bean.setEmail("********");
                bean.setMobile("********");
            }
        }
        return Response.ok(map);
    }

    @RequestMapping(value = "/share", method = RequestMethod.POST)
    @ResponseBody
    public Response getShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        // Same lookup as the package authority entity endpoint: the carriers recorded against the
        // entity described by the operator.
        return Response.ok(AuthorityService.getInstance().getAuthorityCarrierByEntity(privilegeOperator));
    }

    @RequestMapping(value = "/share/open", method = RequestMethod.POST)
    @ResponseBody
    public Response getOpenShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody PrivilegeOperator privilegeOperator,
                                        @RequestParam("page") int page,
                                        @RequestParam("count") int count,
                                        @RequestParam("keyword") String keyword) throws Exception {
        // The report is found by the operator's entity id before the user is resolved.
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(privilegeOperator.getEntityId());
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Only the creator passes. For example, a report created by user u1 and requested by u2
        // falls through to NoPrivilegeException, as does a missing report.
        if (reportIndex != null && userId.equals(reportIndex.getCreateBy())) {
            // Carriers come back paged by page and count and filtered by keyword, for the
            // operator's entity and carrier type.
            return Response.ok(BiDashBoardService.getInstance().getSharedCarriers(userId, privilegeOperator.getEntityId(), privilegeOperator.getCarrierType(), page, count, keyword));
        }
        throw new NoPrivilegeException();
    }

    @RequestMapping(value = "/share/open/depost/tree", method = RequestMethod.POST)
    @ResponseBody
    public Response getOpenShareDepTree(HttpServletRequest req, HttpServletResponse res,
                                        @RequestParam("entityId") String entityId) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Builds the department and post tree of shares on entityId for the current user, with no
        // creator check in this method.
        return Response.ok(BiDashBoardService.getInstance().getSharedDepartmentPostTree(userId, entityId));
    }

    @RequestMapping(value = "/share/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    @Deprecated
    public Response updateShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @PathVariable("carrierType") String carrierType,
                                       @RequestParam("entityId") String entityId,
                                       @RequestParam("externalType") String externalType,
                                       @RequestBody PrivilegeBean privilege) throws Exception {
        // Wraps the single PrivilegeBean in a one-element list: the carrier type from the path,
        // the body id, and the body values as a list. It then calls the same shareDashboard as the
        // list-based PUT.
        BiDashBoardService.getInstance().shareDashboard(UserService.getInstance().getCurrentUserId(req), entityId, Arrays.asList(new CarrierPrivilegeOperator(carrierType, privilege.getId(), Arrays.asList(privilege.getValues()))));
        return Response.success();
    }

    @RequestMapping(value = "/share", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateShareCarrier(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam("entityId") String entityId,
                                       @RequestBody List<CarrierPrivilegeOperator> operator) throws Exception {
        // Passes the whole operator list for entityId with the current user id, so one request can
        // change shares for several carriers.
        BiDashBoardService.getInstance().shareDashboard(UserService.getInstance().getCurrentUserId(req), entityId, operator);
        return Response.success();
    }

    @ResponseBody
    @RequestMapping(value = "/share/data/auth", method = RequestMethod.POST)
    public Response updateShareDataAuth(HttpServletRequest request, HttpServletResponse response, @RequestBody ShareIndexBean shareIndexBean) throws Exception {
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(shareIndexBean.getReportId());
        // A missing report or a non-creator caller throws before any ShareContext is built, so
        // nothing is saved in either case.
        if (reportIndex == null || !UserService.getInstance().getCurrentUserId(request).equals(reportIndex.getCreateBy())) {
            throw new NoPrivilegeException();
        }
        // The saved context combines the report id, the folder flag and the share type from the
        // body.
        ShareContext shareContext = new ShareContext(shareIndexBean.getReportId(), shareIndexBean.isReportFolder(), shareIndexBean.getShareType());
        AdaptUtils.getBIProvider().saveShareInfo(shareContext);
        return Response.success();
    }

    @ResponseBody
    @RequestMapping(value = "/share/data/auth/{reportId}", method = RequestMethod.GET)
    public Response getShareDataAuth(HttpServletRequest request, HttpServletResponse response, @PathVariable("reportId") String reportId) {
        // The lookup context is built from the report id alone, and the result is converted with
        // createBean.
        ShareContext shareContext = new ShareContext(reportId);
        ShareIndex shareInfo = AdaptUtils.getBIProvider().getShareInfo(shareContext);
        return Response.ok(createBean(shareInfo));
    }

    /**
     * Copies only the id and the share type's type value into a new bean. The folder flag keeps
     * its default.
     */
    private ShareIndexBean createBean(ShareIndex shareInfo) {
        ShareIndexBean shareIndexBean = new ShareIndexBean();
        shareIndexBean.setReportId(shareInfo.getId());
        shareIndexBean.setShareType(shareInfo.getShareType().getType());
        return shareIndexBean;
    }
}
