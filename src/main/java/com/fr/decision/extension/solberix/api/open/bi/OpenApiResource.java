/*
 * Serves open API endpoints for dashboards: paged search, accepting or rejecting a share, and
 * reading the current user and the users a dashboard is shared with. Every endpoint first resolves
 * the caller's user id from the request. Both share endpoints funnel into the private
 * updateShareCarrier, which writes one share authority entry for each dashboard and user pair.
 * Results go back as FineRespond or Response through the JSONP body annotation.
 */
package com.fr.decision.extension.solberix.api.open.bi;

import com.solberix.foundation.api.reponse.FineRespond;
import com.solberix.web.action.v5.api.BaseApiAction;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.type.ShareAuthorityType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.dashboard.BiDashBoardCondition;
import com.fr.decision.webservice.v10.dashboard.BiDashBoardService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.restriction.Restriction;
import com.fr.startup.web.JSONPResponseBody;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
public class OpenApiResource extends BaseApiAction {
    /**
     * 搜索看板
     * @param page  页码
     * @param count 每页数量
     */
    @JSONPResponseBody
    @RequestMapping(value = "/dashboard/search", method = RequestMethod.GET)
    @VisitRefer(refer = "decision-management-bi-dashboard")
    public FineRespond searchDashboards(HttpServletRequest request, @RequestParam("page") int page, @RequestParam("count") int count) throws Exception{
        // The condition carries only paging; page and count come straight from required query
        // parameters and are not range checked here, so zero or negative values reach the service
        // as given.
        BiDashBoardCondition condition = new BiDashBoardCondition();
        condition.setCount(count);
        condition.setPage(page);
        return FineRespond.success(BiDashBoardService.getInstance().searchDashboards(UserService.getInstance().getCurrentUserId(request), condition));
    }

    /**
     * <p>同意共享</p>
     *
     */
    @RequestMapping(value = "/dashboard/share/user/result", method = RequestMethod.GET)
    @JSONPResponseBody
    public Response updateShareCarrier(
            HttpServletRequest request, HttpServletResponse response,
            @RequestParam("entityId") String entityId, @RequestParam("userId") String userId) throws Exception {

        // String.split drops trailing empty strings but keeps inner ones, so "a,,b" yields three
        // ids including an empty one, while a value without commas yields a one-element array.
        String[] entityIds = entityId.split(",");
        String[] userIds = userId.split(",");
        // The accept and reject endpoints differ only in the AuthorityValue passed here; success
        // is returned only after every pair is updated, because any failure propagates as an
        // exception.
        updateShareCarrier(request, entityIds, userIds, AuthorityValue.ACCEPT);
        return Response.success();
    }

    /**
     * <p>拒绝共享</p>
     * @param entityId 逗号分隔的看板id
     * @param userId 逗号分隔的用户id
     */
    @RequestMapping(value = "/dashboard/share/user/rejection/result", method = RequestMethod.GET)
    @JSONPResponseBody
    public Response rejectShareCarrier(
            HttpServletRequest request, HttpServletResponse response,
            @RequestParam("entityId") String entityId, @RequestParam("userId") String userId) throws Exception {

        String[] entityIds = entityId.split(",");
        String[] userIds = userId.split(",");
        updateShareCarrier(request, entityIds, userIds, AuthorityValue.REJECT);
        return Response.success();
    }

    /**
     * （共享菜单，签收与拒绝时获取的用户）
     *
     * @param request 请求头
     */
    @JSONPResponseBody
    @RequestMapping(value = "/dashboard/user/info", method = RequestMethod.GET)
    public FineRespond getCurrentUserInfo(HttpServletRequest request) throws Exception {
        // Only the caller's id is passed, so the info returned always belongs to the requesting
        // user.
        return FineRespond.success(BiDashBoardService.getInstance().getCurrentUserInfo(UserService.getInstance().getCurrentUserId(request)));
    }


    /**
     * （签收与拒绝时，判断是否需要提交签收结果）
     *
     * @param request  请求头
     * @param entityId 业务当前id
     */
    @RequestMapping(value = "/dashboard/share/user", method = RequestMethod.GET)
    @JSONPResponseBody
    public FineRespond getShareCarrier(
            HttpServletRequest request, HttpServletResponse response,
            @RequestParam("entityId") String entityId,
            @RequestParam(value = "page", required = false, defaultValue = "1") String page,
            @RequestParam(value = "count", required = false, defaultValue = "50") String count,
            @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // The operator fixes carrier type "user" and entity type "dashboard", so only the user
        // carriers of the given dashboard are looked up.
        PrivilegeOperator privilegeOperator = new PrivilegeOperator();
        privilegeOperator.setEntityId(entityId);
        privilegeOperator.setCarrierType("user");
        privilegeOperator.setEntityType("dashboard");
        String userId = UserService.getInstance().getCurrentUserId(request);
        UserController controller = BiDashBoardService.getInstance().getUserController(userId);
        // page and count arrive as strings with defaults 1 and 50; Integer.valueOf throws
        // NumberFormatException on non-numeric input, which fails the request before any lookup.
        Map<String, Object> shareUsersMap = AuthorityService.getInstance().getCarriersByEntity(userId, controller, privilegeOperator,Integer.valueOf(page), Integer.valueOf(count), keyword, new Restriction[0]);
        // The map is read under the "user" key, and each carrier is cast to UserBean to match the
        // carrier type set above; only the ids are kept, in the order returned.
        List<CarrierBean> shareUserPrivilegeList = (List<CarrierBean>)shareUsersMap.get("user");
        List<String> shareUserIdList = new ArrayList<String>();
        for (CarrierBean carrierBean : shareUserPrivilegeList) {
            UserBean userBean = (UserBean) carrierBean.getCarrier();
            shareUserIdList.add(userBean.getId());
        }
        return FineRespond.success(shareUserIdList);
    }

    /**
     * Applies one share authority value to every pair in the cross product of entityIds and
     * userIds, in order: entity ids a,b and user ids u1,u2 give updates a/u1, a/u2, b/u1, b/u2.
     * Updates are issued one at a time, so if a user lookup fails partway, the pairs already
     * processed stay updated.
     */
    private void updateShareCarrier(HttpServletRequest request, String[] entityIds, String[] userIds, AuthorityValue authorityValue) throws Exception {
        if (null == entityIds || null == userIds) {
            throw new IllegalArgumentException("entityIds or userIds should not be null");
        }
        // The privilege controller is built for the caller, so each change is made on behalf of
        // the requesting user and not the shared user.
        String userId = UserService.getInstance().getCurrentUserId(request);
        PrivilegeController controller = BiDashBoardService.getInstance().getPrivilegeController(userId);
        for (String reportId : entityIds) {
            AdaptUtils.getBIProvider().getReportIndexById(reportId);
            for (String sharedUserId : userIds) {
                User user = UserService.getInstance().getUserByUserId(sharedUserId);
                // An id for which no user is found stops the remaining loop with
                // UserNotExistException.
                if (null == user) {
                    throw new UserNotExistException();
                }
                PrivilegeBean privilege = new PrivilegeBean();
                privilege.setId(sharedUserId);
                // Each privilege holds a single detail that pairs the share authority type with
                // the accept or reject value, keyed by the shared user's id.
                privilege.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(ShareAuthorityType.TYPE.toInteger(), authorityValue.toInteger())});
                AuthorityService.getInstance().updateCarrierAuthorityByEntity(userId, controller, "user", reportId, privilege, "dashboard");
            }
        }
    }
}
