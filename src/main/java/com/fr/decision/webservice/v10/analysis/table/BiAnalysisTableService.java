/*
 * Backs the sharing of self-service analysis tables: it lists the users, positions, departments
 * and roles a table can be shared with, reads the current shares and writes new ones. Most lookups
 * first call shareControlClose, then pass either a Super controller key or the matching
 * AnalysisTableShare key to the general user, position, department, role or authority service.
 * shareAnalysisTable checks hasShareAuthority, updates each carrier's privileges, then notifies
 * the shared users and records an audit entry. The service is a lazily created singleton whose
 * only state is that instance.
 */
package com.fr.decision.webservice.v10.analysis.table;

import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.data.RoleAuthorityDetail;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.type.AnalysisTableEditShareAuthorityType;
import com.fr.decision.authority.type.AnalysisTableReadShareAuthorityType;
import com.fr.decision.solberix.config.AnalysisTableAuthConfig;
import com.fr.decision.solberix.config.InfoNoticeConfig;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.user.type.BIDesignProductType;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.AnalysisTableController;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.analysis.table.controller.AnalysisTableShareCustomRoleController;
import com.fr.decision.webservice.v10.analysis.table.controller.AnalysisTableShareDepartmentController;
import com.fr.decision.webservice.v10.analysis.table.controller.AnalysisTableSharePostController;
import com.fr.decision.webservice.v10.analysis.table.controller.AnalysisTableShareUserController;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.authority.controller.CommonPrivilegeController;
import com.fr.decision.webservice.v10.authority.controller.SuperPrivilegeController;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.SuperDepartmentController;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.decision.webservice.v10.user.controller.SuperUserController;
import com.fr.general.BIDeclareRecordType;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

public class BiAnalysisTableService {
    /**
     * The field is volatile so that a thread seeing a non-null instance also sees it fully
     * constructed, which the double-checked locking in getInstance relies on.
     */
    private static volatile BiAnalysisTableService instance;

    public static BiAnalysisTableService getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BiAnalysisTableService.class) {
                if (instance == null) {
                    instance = new BiAnalysisTableService();
                }
            }
        }
        return instance;
    }

    private BiAnalysisTableService() {

    }

    /**
     * 获取当前用户的分享权限状态
     *
     * @return | 用户是否拥有分享使用权限 |
     * @throws Exception
     */
    public Map<String, Object> getCurrentUserAuthorityState(String userId) throws Exception {
        // The result holds a single key, "shareUse", whose value comes from the analysis table
        // controller chosen for this user.
        Map<String, Object> result = new HashMap<>();
        AnalysisTableController controller = BiControllerFactory.getInstance().getAnalysisTableController(userId);
        result.put("shareUse", controller.doesUserHaveShareUseAuthority(userId));
        return result;
    }

    public List<DepartmentPostBean> getDepPostsUnderDepartment(String userId, String depId) throws Exception {
        // The Super key is passed when share control is off or the user is an admin; otherwise the
        // analysis-table share key is passed. The same choice repeats in the lookup methods below.
        PostController controllerKey = shareControlClose(userId) ? SuperPostController.KEY : AnalysisTableSharePostController.KEY;
        return PositionService.getInstance().getDepPositionsUnderParentDepartment(userId, controllerKey, depId, false);
    }

    public List<DepartmentPostBean> searchDepPosts(String userId, String keyword) throws Exception {
        PostController controllerKey = shareControlClose(userId) ? SuperPostController.KEY : AnalysisTableSharePostController.KEY;
        return PositionService.getInstance().searchDepPositions(userId, controllerKey, keyword);
    }

    public DepartmentPostBean getRootDepartment(String userId) throws Exception {
        DepartmentController controllerKey = shareControlClose(userId) ? SuperDepartmentController.KEY : AnalysisTableShareDepartmentController.KEY;
        return DepartmentService.getInstance().getRootDepartment(userId, controllerKey);
    }

    public Map<String, Object> getCustomRoles(String userId, int page, int count, String keyword) throws Exception {
        CustomRoleController controllerKey = shareControlClose(userId) ? SuperCustomRoleController.KEY : AnalysisTableShareCustomRoleController.KEY;
        return CustomRoleService.getInstance().getCustomRoleList(userId, controllerKey, page, count, keyword);
    }

    public Map<String, Object> getAllUsers(String userId, UserSearchBean userSearchBean) throws Exception {
        UserController controller = shareControlClose(userId) ? SuperUserController.KEY : AnalysisTableShareUserController.KEY;
        // This restriction limits the listing to users of the BI design product type.
        Restriction biDesignUser = BIDesignProductType.KEY.getUserRestriction();
        Map<String, Object> data = UserService.getInstance().getAllUsers(userId, controller, userSearchBean, false, new Restriction[]{biDesignUser});
        // Reads the page of user beans from the "items" entry of the returned map.
        List<UserBean> userBeans = (List<UserBean>) data.get("items");
        if (!userBeans.isEmpty()) {
            // The email and mobile of each listed user are replaced with a fixed mask before the
            // map is returned.
            for (UserBean bean : userBeans) {
                bean.setEmail("********");
                bean.setMobile("********");
            }
        }
        return data;
    }

    public Map<String, Object> getSharedUsers(String userId, String table, int page, int count, String keyword) throws Exception {
        UserController controller = shareControlClose(userId) ? SuperUserController.KEY : AnalysisTableShareUserController.KEY;
        // The operator names the carrier type "user", the table id as the entity and
        // "analysisTable" as the entity type; its second argument is null.
        PrivilegeOperator operator = new PrivilegeOperator("user", null, table, "analysisTable");
        return AuthorityService.getInstance().getCarriersByEntity(userId, controller, operator, page, count, keyword, new Restriction[]{BIDesignProductType.KEY.getUserRestriction()});
    }

    public Map<String, Object> getSharedCarrier(String userId, String table, String carrierType, int page, int count, String keyword) throws Exception {
        // The condition starts unrestricted. It stays that way when share control is closed for
        // this user, or when carrierType is neither "user" nor "role", for example a department
        // type.
        QueryCondition queryCondition = QueryFactory.create();
        if (!shareControlClose(userId)) {
            AnalysisTableShareRoleAuthorityController shareRoleAuthorityController = (AnalysisTableShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class);
            if ("user".equals(carrierType)) {
                // Each branch replaces the condition with one built by the share role authority
                // controller from a fresh condition and the user id.
                queryCondition = shareRoleAuthorityController.createManagerUserQueryConditionWithNoRole(QueryFactory.create(), userId);
            } else if ("role".equals(carrierType)) {
                queryCondition = shareRoleAuthorityController.createManagerCustomRoleQueryCondition(QueryFactory.create(), userId);
            }
        }
        PrivilegeOperator operator = new PrivilegeOperator(carrierType, null, table, "analysisTable");
        return AuthorityService.getInstance().getCarriersByEntity(operator, page, count, keyword, queryCondition);
    }

    /**
     * An empty condition is used when share control is closed; otherwise the department role
     * condition is built for the current user. The authority service then builds the department
     * and position tree of shares on the table.
     */
    public List<CarrierBean> getSharedDepartmentPostTree(String currentUserId, String tableId) throws Exception {
        QueryCondition queryCondition;
        if (shareControlClose(currentUserId)) {
            queryCondition = QueryFactory.create();
        } else {
            AnalysisTableShareRoleAuthorityController shareRoleAuthorityController = (AnalysisTableShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class);
            queryCondition = shareRoleAuthorityController.createManagerDepRoleQueryCondition(QueryFactory.create(), currentUserId);
        }
        return AuthorityService.getInstance().getDepartmentPostTreeByEntity(tableId, "analysisTable", queryCondition);
    }

    public void shareAnalysisTable(String userId, String tableId, List<CarrierPrivilegeOperator> privilegeOperators) throws Exception {
        // Each operator is parsed once here. The parsed details drive the authority check and the
        // notifications, while the raw operators drive the updates and the audit log.
        List<RoleAuthorityDetail> roleAuthorityDetails = privilegeOperators.stream().map(RoleAuthorityDetail::parse).collect(Collectors.toList());
        User user = UserService.getInstance().getUserByUserId(userId);
        // The table is fetched without its fields. A null result makes hasShareAuthority fail, so
        // the method throws before anything changes.
        FineBusinessTable table = AdaptUtils.getBIEngineProviderByTable(tableId).getTableByNameWithoutFields(tableId);
        // The check runs before the update loop, so a refused request writes no privileges.
        if (!this.hasShareAuthority(userId, table, roleAuthorityDetails)) {
            throw new NoPrivilegeException();
        }
        // Privilege updates use the Super key only when share control is closed for this user.
        PrivilegeController controllerKey = shareControlClose(userId) ? SuperPrivilegeController.KEY : CommonPrivilegeController.KEY;
        for (CarrierPrivilegeOperator operator : privilegeOperators) {
            PrivilegeBean privilegeBean = new PrivilegeBean();
            // Each operator's values are copied into a bean keyed by its carrier id, and one
            // update call is made per carrier, all against the "analysisTable" entity.
            privilegeBean.setValues(operator.getValues().toArray(new PrivilegeDetailBean[0]));
            privilegeBean.setId(operator.getCarrierId());
            AuthorityService.getInstance().updateCarrierAuthorityByEntity(userId, controllerKey, operator.getCarrierType(), tableId, privilegeBean, "analysisTable");
        }
        // Notifications and the audit entry come only after every update call has been made; an
        // exception from an update stops the method before either.
        this.sendMessageAfterShare(user.getDisplayName(), table, roleAuthorityDetails);
        submitExecuteMessage(user.getUserName(), table, privilegeOperators);
    }

    /**
     * Returns true only when the table exists, the user created it, the user holds share-use
     * authority, and the controller grants every requested role id for each role type.
     */
    private boolean hasShareAuthority(String userId, FineBusinessTable table, List<RoleAuthorityDetail> roleAuthorityDetails) throws Exception {
        AnalysisTableController controller = BiControllerFactory.getInstance().getAnalysisTableController(userId);
        // 自助分析表分享：表创建人才能分享
        if (table == null || !StringUtils.equals(userId, table.getCreateByWithId())) {
            return false;
        }

        if (!controller.doesUserHaveShareUseAuthority(userId)) {
            return false;
        }
        // 当前用户是否拥有分享所选角色的权限
        Map<RoleType, Set<String>> roleTypeIds = new HashMap<RoleType, Set<String>>();
        // Requested role ids are grouped by role type so each type needs one controller call, and
        // duplicate ids collapse within a set. Example: details (user a), (user b) and (department
        // d) give {user: {a, b}, department: {d}}.
        for (RoleAuthorityDetail detail : roleAuthorityDetails) {
            roleTypeIds.computeIfAbsent(detail.getRoleType(), type -> new HashSet<String>()).add(detail.getRoleId());
        }
        for (Map.Entry<RoleType, Set<String>> entry : roleTypeIds.entrySet()) {
            // The returned set must contain every requested id. If the controller grants only a
            // out of {a, b}, sharing is refused.
            if (!controller.doesUserHaveShareRoleAuthority(userId, entry.getKey(), entry.getValue()).containsAll(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private void sendMessageAfterShare(String displayName, FineBusinessTable table, List<RoleAuthorityDetail> roleAuthorityDetails) throws Exception {
        // Nothing is sent when the notice setting for sharing analysis tables is off.
        if (!InfoNoticeConfig.getInstance().isNoticeAfterShareAnalysisTable()) {
            return;
        }
        // The controller builds one user query per authority type found among the details. A type
        // without an entry gives an empty list below instead of a query.
        Map<AuthorityType, QueryCondition> conditions = ((AnalysisTableShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class)).createUserConditionByPrivilegeOperators(roleAuthorityDetails);
        com.fr.decision.authority.controller.UserController userController = AuthorityContext.getInstance().getUserController();
        List<User> editSharedUsers = !conditions.containsKey(AnalysisTableEditShareAuthorityType.TYPE) ? new ArrayList<>() : userController.find(conditions.get(AnalysisTableEditShareAuthorityType.TYPE));
        List<User> readSharedUsers = !conditions.containsKey(AnalysisTableReadShareAuthorityType.TYPE) ? new ArrayList<>() : userController.find(conditions.get(AnalysisTableReadShareAuthorityType.TYPE));
        Set<String> editSharedUserIds = editSharedUsers.stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
        // A user granted both edit and read sharing is removed from the read list, so that user
        // gets a single message, the edit one.
        readSharedUsers.removeIf(u -> editSharedUserIds.contains(u.getId()));

        // The message link is the table name prefixed with "analysisTable_".
        String url = "analysisTable_" + table.getName();
        FineBusinessPackage businessPackage = AdaptUtils.getBIEngineProviderByTable(table.getName()).getPackageByTableName(table.getName());
        // The text is built once per group: every edit user receives the same text, then it is
        // rebuilt for the read users.
        String text = shareText(displayName, table, businessPackage, true);
        for (User user : editSharedUsers) {
            MessageService.getInstance().sendMessageWithTitleByUser(user, displayName, text, url, MessageUrlType.MODULE);
        }
        text = shareText(displayName, table, businessPackage, false);
        for (User user : readSharedUsers) {
            MessageService.getInstance().sendMessageWithTitleByUser(user, displayName, text, url, MessageUrlType.MODULE);
        }
    }

    private String shareText(String displayName, FineBusinessTable table, FineBusinessPackage businessPackage, boolean editShare) throws Exception {
        // The three message arguments are the sharer's display name, the package name (or the
        // localised "BI-My_Analysis" label when isMyAnalysis is true), and the table's transfer
        // name.
        return InterProviderFactory.getProvider().getLocText(
                editShare ? "BI-Authority_Analysis_Table_Edit_Share_Msg" : "BI-Authority_Analysis_Table_Read_Share_Msg",
                new String[]{displayName,
                        businessPackage.isMyAnalysis() ? InterProviderFactory.getProvider().getLocText("BI-My_Analysis") : businessPackage.getName(),
                        table.getTransferName()});
    }

    private void submitExecuteMessage(String username, FineBusinessTable table, List<CarrierPrivilegeOperator> operators) {
        // Without request attributes there is no servlet request to take IP information from, so
        // no audit entry is written.
        if (RequestContextHolder.getRequestAttributes() == null) {
            return;
        }
        // Any exception while building or submitting entries is swallowed, so a failure here
        // cannot fail a share that has already been written. Entries after the failing one are not
        // submitted.
        try {
            for (CarrierPrivilegeOperator operator : operators) {
                // For each carrier, allReject stays true only if every value is REJECT, and
                // editShare becomes true if any value is the edit-share type with ACCEPT. Example:
                // values (read, ACCEPT) and (edit, REJECT) give allReject false and editShare
                // false, so the entry is logged as read.
                boolean editShare = false;
                boolean allReject = true;
                for (PrivilegeDetailBean bean : operator.getValues()) {
                    allReject &= (bean.getPrivilegeValue() == AuthorityValue.REJECT.toInteger());
                    editShare |= (bean.getPrivilegeType() == AnalysisTableEditShareAuthorityType.TYPE.toInteger()) & (bean.getPrivilegeValue() == AuthorityValue.ACCEPT.toInteger());
                }
                if (allReject) {
                    // A carrier whose values are all REJECT, including one with an empty value
                    // list, produces no audit entry.
                    continue;
                }
                Map<String, String> parameterMap = new HashMap<>();
                // The parameters hold the carrier's name, resolved by the processor for its
                // carrier type, and a localised edit or read label.
                parameterMap.put("shared", RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(operator.getCarrierType()).getCarrierNameByCarrierId(operator.getCarrierId()));
                parameterMap.put("type", editShare ? InterProviderFactory.getProvider().getLocText("Dec-Basic_Edit") : InterProviderFactory.getProvider().getLocText("Dec-Basic_Read"));
                String parameters = new ObjectMapper().writeValueAsString(parameterMap);
                HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
                // One metric entry is submitted per carrier, keyed by the table id and name, with
                // the user name and the caller's IP information.
                MetricRegistry.getMetric().submit(ExecuteMessage.buildMsg(table.getId(), null, BIDeclareRecordType.EXECUTE_TYPE_BI_ANALYSIS_TABLE_SHARE, parameters, username, WebServiceUtils.getIpInfoFromRequest(req), table.getName()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true when share control is disabled in the configuration or the user is an admin;
     * callers then use the Super controller keys.
     */
    private boolean shareControlClose(String userId) {
        return !AnalysisTableAuthConfig.getInstance().isShareControl()
                || UserService.getInstance().isAdmin(userId);
    }
}
