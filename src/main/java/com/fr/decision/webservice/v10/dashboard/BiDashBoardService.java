/*
 * Singleton service that answers dashboard queries for one user and applies dashboard sharing.
 * Report indexes come from the BI provider and pass through the filterDashboard overloads: the
 * condition filter, then a filter that keeps only entries created by the caller or by users the
 * caller's user controller returns, wrapped as ReportIndexWrapper copies. calculateFullNames then
 * fills each wrapper's path of names from its parent chain. Shared-dashboard lookup re-checks that
 * each creator may still share to the role that granted access, and sharing writes privileges,
 * then sends platform messages and metric records. The only shared state is the singleton; every
 * other map and set lives inside one call.
 */
package com.fr.decision.webservice.v10.dashboard;

import com.solberix.dashboard.api.bean.report.ReportFullNameBean;
import com.solberix.utils.CollectionUtils;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.data.RoleAuthorityDetail;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.type.ShareAuthorityType;
import com.fr.decision.solberix.config.DashboardAuthConfig;
import com.fr.decision.solberix.config.InfoNoticeConfig;
import com.fr.decision.solberix.data.report.FineHangoutType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.CarrierPrivilegeOperator;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.dashboard.BiDashBoardBean;
import com.fr.decision.webservice.bean.dashboard.ReportIndexWrapper;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.external.DashboardPrivilegeType;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.decision.webservice.utils.controller.DashBoardController;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.authority.controller.CommonPrivilegeController;
import com.fr.decision.webservice.v10.authority.controller.SuperPrivilegeController;
import com.fr.decision.webservice.v10.dashboard.controller.share.ShareCustomRoleController;
import com.fr.decision.webservice.v10.dashboard.controller.share.ShareDepartmentController;
import com.fr.decision.webservice.v10.dashboard.controller.share.SharePostController;
import com.fr.decision.webservice.v10.dashboard.controller.share.ShareUserController;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.SuperDepartmentController;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.decision.webservice.v10.user.controller.SuperUserController;
import com.fr.general.BIDeclareRecordType;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds no per-user state, so one instance serves all callers; every cache below is a local map
 * built inside a single method call.
 */
public class BiDashBoardService {
    /**
     * Cap on dashboard names written into a share message. With 7 leaf dashboards the text names
     * the first 5 and reports the total 7; with 5 or fewer it names them all.
     */
    private static final int SHARE_MESSAGE_MAX = 5;
    /**
     * volatile is required by the double-checked locking below, so a thread that reads a non-null
     * value also sees the fully constructed object.
     */
    private static volatile BiDashBoardService instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static BiDashBoardService getInstance() {
        if (instance == null) {
            synchronized (BiDashBoardService.class) {
                if (instance == null) {
                    instance = new BiDashBoardService();
                }
            }
        }
        return instance;
    }

    /**
     * The Super controller is returned when share control does not apply to this user; otherwise
     * the share variant is returned. The four getters below follow the same rule for posts,
     * departments, custom roles and privileges.
     */
    public UserController getUserController(String userId) {
        return shareControlClose(userId) ? SuperUserController.KEY : ShareUserController.KEY;
    }

    public PostController getPostController(String userId) {
        return shareControlClose(userId) ? SuperPostController.KEY : SharePostController.KEY;
    }

    public DepartmentController getDepartmentController(String userId) {
        return shareControlClose(userId) ? SuperDepartmentController.KEY : ShareDepartmentController.KEY;
    }

    public CustomRoleController getCustomRoleController(String userId) {
        return shareControlClose(userId) ? SuperCustomRoleController.KEY : ShareCustomRoleController.KEY;
    }

    public PrivilegeController getPrivilegeController(String userId) {
        return shareControlClose(userId) ? SuperPrivilegeController.KEY : CommonPrivilegeController.KEY;
    }

    /**
     * True when the dashboard share-control setting is off or the user is an admin, so admins
     * always get the Super controllers whatever the setting is.
     */
    private boolean shareControlClose(String userId) {
        return !DashboardAuthConfig.getInstance().isShareControl() || UserService.getInstance().isAdmin(userId);
    }

    /**
     * Returns the non-folder report indexes created by this user under "dashboards" and the user's
     * details under "userInfo". A null or empty provider list gives an empty "dashboards" list
     * rather than an error.
     */
    public Map<String, Object> getCurrentUserInfo(String currentUserId) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<ReportIndex> dashboards = new ArrayList<>();
        List<ReportIndex> allReports = AdaptUtils.getBIProvider().getAllReportIndex();

        if (allReports != null && !allReports.isEmpty()) {
            for (ReportIndex reportIndex : allReports) {
                if (!reportIndex.isFolder() && ComparatorUtils.equals(reportIndex.getCreateBy(), currentUserId)) {
                    dashboards.add(reportIndex);
                }
            }
        }
        result.put("dashboards", dashboards);
        result.put("userInfo", UserService.getInstance().getUserDetailInfoByUserId(currentUserId));
        return result;
    }

    /**
     * Both flags come from the dashboard controller the factory picks for this same user, so the
     * answer follows whichever controller applies to them.
     */
    public Map<String, Object> getCurrentUserAuthorityState(String currentUserId) throws Exception {
        Map<String, Object> result = new HashMap<>();
        DashBoardController controller = BiControllerFactory.getInstance().getDashBoardController(currentUserId);
        result.put("shareUse", controller.doesUserHaveShareUseAuthority(currentUserId));
        result.put("publicLinkUse", controller.doesUserHavePublicLinkUseAuthority(currentUserId));
        return result;
    }

    /**
     * Returns "totalCount" and "applyingCount" over every match, plus only the current page of
     * beans under "reportIndexList". Folders never appear in the results because the condition
     * filter drops them.
     */
    public Map<String, Object> searchDashboards(String currentUserId, BiDashBoardCondition condition) throws Exception {
        // 当前页返回的dashboard列表
        List<BiDashBoardBean> biDashBoardBeans = new ArrayList<>();
        // 存放所有dashboard创建者的userId
        Set<String> userIdSet = new HashSet<>();
        // 获得所有dashboard列表
        List<ReportIndex> allReportIndexes = AdaptUtils.getBIProvider().getAllReportIndex();
        // 通过搜索条件 过滤出符合的dashboard
        List<ReportIndex> reportIndexList = filterDashboard(currentUserId, allReportIndexes, userIdSet, condition);
        // 将符合条件的dashboard放入map,key:dashboardId,value:ReportIndexWrapper
        List<ReportIndexWrapper> finalList = new ArrayList<>(filterDashboard(reportIndexList, userIdSet, currentUserId).values());
        // Both counters cover the whole filtered list, not just the page, so the client can size
        // its pager and show the number of pending applications.
        int totalCount = 0;
        int applyingCount = 0;
        if (!finalList.isEmpty()) {
            // 对符合条件的dashboard列表按挂载状态排序
            sortReportIndex(finalList);
            // Zero-based offset of the first row on the page. For example, page 3 with count 10
            // gives 20. A page value of 0 or less gives a negative offset, which is clamped to 0
            // so the first page is returned.
            int startIndex = (condition.getPage() - 1) * condition.getCount();
            startIndex = startIndex >= 0 ? startIndex : 0;
            for (ReportIndex reportIndex : finalList) {
                if (reportIndex.getHangout() == FineHangoutType.APPLYING) {
                    applyingCount++;
                }
                totalCount++;
                // count is the 1-based position relative to the page start. With offset 20 and
                // page size 10, items 21 to 30 give count 1 to 10 and are added; all others are
                // only counted.
                int count = totalCount - startIndex;
                if (count > 0 && count <= condition.getCount()) {
                    // The creator's details are looked up only for rows on the page, which keeps
                    // user lookups bounded by the page size.
                    biDashBoardBeans.add(new BiDashBoardBean().reportIndex(reportIndex).userInfo(UserService.getInstance().getUserDetailInfoByUserId(reportIndex.getCreateBy())));
                }
            }
        }


        //将相关创建者的所有dashboard放入map:key=id,value=ReportIndexWrapper
        Map<String, ReportIndexWrapper> reportIndexMap = allReportIndexes.stream().filter(reportIndex -> {
            return userIdSet.contains(reportIndex.getCreateBy());
        }).collect(Collectors.toMap(ReportIndex::getId, ReportIndexWrapper::copy, (k1, k2) -> k1));
        // Sets path names on the wrapper objects in finalList, the same objects passed to the
        // beans above, so the beans are built before the names exist. A parent folder made by a
        // user outside userIdSet is not in the map, so the path starts at the highest ancestor
        // that is found.
        calculateFullNames(finalList, reportIndexMap);
        Map<String, Object> result = new HashMap<>();
        result.put("totalCount", totalCount);
        result.put("applyingCount", applyingCount);
        result.put("reportIndexList", biDashBoardBeans);
        return result;
    }

    /**
     * An unknown id gives NORMAL rather than null, so callers can compare the state without a null
     * check.
     */
    public FineHangoutType getDashboardState(String reportIndexId) throws Exception {
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(reportIndexId);
        return reportIndex != null ? reportIndex.getHangout() : FineHangoutType.NORMAL;
    }

    /**
     * Groups visible entries by creator display name. The caller's own entries, folders included,
     * are moved to the "currentReport" key. Other creators contribute only non-folder entries
     * whose hangout state is not NORMAL. An unknown username throws UserNotExistException.
     */
    public Map<String, List<ReportIndex>> getDashboardTree(String username) throws Exception {
        // 根据当前用户，获得自身的displayName,并收集所有的dashboard
        User user = UserService.getInstance().getUserByUserName(username);
        if (user == null) {
            throw new UserNotExistException();
        }
        Map<String, List<ReportIndex>> result = new HashMap<>();
        String currentDisplayName = user.getDisplayName();
        // Seeding an empty list means "currentReport" is always present, even when the user has
        // created nothing.
        result.put(currentDisplayName, new ArrayList<>());
        // 存放所有dashboard创建者的userId
        Set<String> userIdSet = new HashSet<>();
        // 调用jar包的dashboard列表
        List<ReportIndex> reportIndexList = filterDashboard(AdaptUtils.getBIProvider().getAllReportIndex(), userIdSet);
        // 将符合条件的dashboard放入map,key:dashboardId,value:ReportIndexWrapper
        Map<String, ReportIndexWrapper> reportIndexMap = filterDashboard(reportIndexList, userIdSet, user.getId());
        List<ReportIndexWrapper> finalList = new ArrayList<>(reportIndexMap.values());
        if (!finalList.isEmpty()) {
            for (ReportIndex reportIndex : finalList) {
                User creator = UserService.getInstance().getUserByUserId(reportIndex.getCreateBy());
                if (creator != null) {
                    String displayName = creator.getDisplayName();
                    // The match is by display name, not id, so any creator whose display name
                    // equals the caller's lands in the caller's own group.
                    if (ComparatorUtils.equals(displayName, currentDisplayName)) {
                        addUserDashboard(result, reportIndex, displayName);
                    } else if (!reportIndex.isFolder() && reportIndex.getHangout() != FineHangoutType.NORMAL) {
                        addUserDashboard(result, reportIndex, displayName);
                    }
                }
            }
        }
        // reportIndexMap holds only entries by the caller or by users returned for the caller,
        // folders included, so ancestors outside that set end the path.
        calculateFullNames(finalList, reportIndexMap);
        List<ReportIndex> currentReportIndex = result.get(currentDisplayName);
        result.put("currentReport", currentReportIndex);
        // Removing the display-name key leaves the caller's entries only under "currentReport".
        result.remove(currentDisplayName);
        return result;
    }


    /**
     * Groups every non-folder dashboard by creator display name with no visibility filter. The
     * admin's group is inserted first into the LinkedHashMap, and the rest follow in HashMap
     * iteration order. Creators whose user record is not found are missing from idAndNameMap, so
     * their dashboards are dropped.
     */
    public LinkedHashMap<String, List<ReportIndex>> getDashboardTree() throws Exception {
        Map<String, List<ReportIndex>> result = new HashMap<>();
        // 存放userId & displayName, key=userId,value=displayName
        Map<String, String> idAndNameMap = new HashMap<>();
        // 存放所有dashboard创建者的userId
        Set<String> userIdSet = new HashSet<>();
        // 调用jar包的dashboard列表
        List<ReportIndex> reportIndexList = filterDashboard(AdaptUtils.getBIProvider().getAllReportIndex(), userIdSet);
        LinkedHashMap<String, List<ReportIndex>> linkedHashMap = new LinkedHashMap<>();
        // Also fills idAndNameMap for every creator found, which the loop below relies on to
        // decide which dashboards to keep.
        String adminId = getAdminId(userIdSet, idAndNameMap);
        if (!reportIndexList.isEmpty()) {
            for (ReportIndex reportIndex : reportIndexList) {
                if (!reportIndex.isFolder() && idAndNameMap.containsKey(reportIndex.getCreateBy())) {
                    addUserDashboard(result, reportIndex, idAndNameMap.get(reportIndex.getCreateBy()));
                }
            }
            // If the admin created only folders, result has no entry for the admin's name, so the
            // admin's key is put with a null list.
            if (adminId != null) {
                String adminDisplayName = idAndNameMap.get(adminId);
                List<ReportIndex> reportIndices = result.get(adminDisplayName);
                result.remove(adminDisplayName);
                linkedHashMap.put(adminDisplayName, reportIndices);
            }
            linkedHashMap.putAll(result);
        }
        return linkedHashMap;
    }

    /**
     * Works in three passes. First it collects, per creator, the user, department and custom-role
     * ids through which each dashboard reached this user. Then it asks each creator's controller
     * which of those ids the creator may share to. Finally it keeps the dashboards whose grant
     * passes that check, grouped by creator display name, together with their shared ancestor
     * folders.
     */
    public Map<String, Set<ReportIndex>> getSharedDashboards(String currentUserId) throws Exception {
        DashBoardController dashBoardController = BiControllerFactory.getInstance().getDashBoardController(currentUserId);
        // 获得分享给当前用户的dashboard及其授权来源
        Map<ReportIndex, AcceptedAuthoritySource> dashboards = dashBoardController.getSharedDashboardsWithAuthoritySource(currentUserId);
        Map<String, ReportIndex> idReportIndexMap = new HashMap<>();
        // Only these three role types are checked; a grant that arrived through any other type
        // leaves all three sets empty and fails the check later.
        RoleType[] roleTypes = new RoleType[]{RoleType.USER, RoleType.DEP, RoleType.CUSTOM};
        Map<String, EnumMap<RoleType, Set<String>>> creatorRoleIdMap = new HashMap<>();
        for (Map.Entry<ReportIndex, AcceptedAuthoritySource> entry : dashboards.entrySet()) {
            idReportIndexMap.put(entry.getKey().getId(), entry.getKey());
            // The entry is still indexed by id above so it can serve as a parent, but with no
            // source it contributes no role ids and is skipped in the last pass.
            if (entry.getValue() == null) {
                continue;
            }
            // getOrDefault returns a fresh empty map for a new creator. The empty check detects
            // that case, adds all three sets and stores the map, so later get(roleType) calls
            // never return null.
            EnumMap<RoleType, Set<String>> roleTypeIds = creatorRoleIdMap.getOrDefault(entry.getKey().getCreateBy(), new EnumMap<>(RoleType.class));
            if (roleTypeIds.isEmpty()) {
                Arrays.stream(roleTypes).forEach(roleType -> {
                    roleTypeIds.put(roleType, new HashSet<>());
                });
                creatorRoleIdMap.put(entry.getKey().getCreateBy(), roleTypeIds);
            }
            if (entry.getValue().getUserId() != null) {
                roleTypeIds.get(RoleType.USER).add(entry.getValue().getUserId());
            }
            roleTypeIds.get(RoleType.DEP).addAll(entry.getValue().getDepRoleIds());
            roleTypeIds.get(RoleType.CUSTOM).addAll(entry.getValue().getCustomRoleIds());
        }
        Set<String> creatorShareRoleAuthorityCache = new HashSet<>();
        for (Map.Entry<String, EnumMap<RoleType, Set<String>>> entry : creatorRoleIdMap.entrySet()) {
            DashBoardController creatorDashBoardController = BiControllerFactory.getInstance().getDashBoardController(entry.getKey());
            for (RoleType roleType : roleTypes) {
                // Allowed ids are flattened into keys made of creatorId + roleType + roleId. For
                // example, creator "c1" allowed to share to user "u2" gives "c1" + USER + "u2".
                // The lookups in checkShareAuthorityByCacheMap build keys the same way, so both
                // formats must stay identical.
                creatorShareRoleAuthorityCache.addAll(creatorDashBoardController.doesUserHaveShareRoleAuthority(entry.getKey(), roleType, entry.getValue().get(roleType)).stream().map(id -> entry.getKey() + roleType.toString() + id).collect(Collectors.toSet()));
            }
        }
        Map<String, Set<ReportIndex>> result = new HashMap<>();
        Map<String, User> userMap = new HashMap<>();
        Map<String, Boolean> shareUseAuthorityCache = new HashMap<>();
        for (Map.Entry<ReportIndex, AcceptedAuthoritySource> entry : dashboards.entrySet()) {
            ReportIndex reportIndex = entry.getKey();
            String creatorId = reportIndex.getCreateBy();
            // Dashboards whose creator no longer resolves to a user are left out of the result.
            User creator = getCreatorByCacheMap(creatorId, userMap);
            if (creator != null && entry.getValue() != null) {
                String displayName = creator.getDisplayName();
                Set<ReportIndex> userReportIndices = result.getOrDefault(displayName, new HashSet<>());
                // A folder already in the set was added earlier as an ancestor, so it is skipped.
                // Any entry that fails the creator's share check is skipped too.
                if ((reportIndex.isFolder() && userReportIndices.contains(reportIndex)) || !checkShareAuthorityByCacheMap(creatorId, entry.getValue(), shareUseAuthorityCache, creatorShareRoleAuthorityCache)) {
                    continue;
                }
                // getOrDefault hands back an unstored set for a new display name; it is stored
                // only when its first element is about to be added, so no empty groups appear.
                if (userReportIndices.isEmpty()) {
                    result.put(displayName, userReportIndices);
                }
                userReportIndices.add(reportIndex);
                // Walks up the pId chain adding ancestors that were themselves shared to this
                // user. The walk stops at an id that is not shared or at an ancestor already
                // present, since that ancestor's own chain was added when it went in. Ancestors
                // are added without their own share check.
                ReportIndex parent = idReportIndexMap.get(reportIndex.getpId());
                while (null != parent && !userReportIndices.contains(parent)) {
                    userReportIndices.add(parent);
                    parent = idReportIndexMap.get(parent.getpId());
                }
            }
        }
        return result;
    }


    /**
     * 获得创建者user。userMap用来缓存创建者的User
     */
    private User getCreatorByCacheMap(String creatorId, Map<String, User> userMap) throws Exception {
        if (userMap.containsKey(creatorId)) {
            return userMap.get(creatorId);
        }
        User creator = UserService.getInstance().getUserByUserId(creatorId);
        if (creator != null) {
            userMap.put(creatorId, creator);
        }
        return creator;
    }


    /**
     * 检查分享者是否具有权限，shareUseAuthorityCache用来缓存每个user对应是否有开启分享的权限，creatorShareRoleAuthorityCache记录了该用户可分享的角色集合
     *
     * @return 是否具有权限
     */
    private boolean checkShareAuthorityByCacheMap(String creatorId, AcceptedAuthoritySource authoritySource, Map<String, Boolean> shareUseAuthorityCache, Set<String> creatorShareRoleAuthorityCache) throws Exception {
        DashBoardController controller = BiControllerFactory.getInstance().getDashBoardController(creatorId);
        // Share-use authority is asked once per creator and memoized in the caller's map for the
        // rest of that pass.
        Boolean shareUseAuthority = shareUseAuthorityCache.get(creatorId);
        if (shareUseAuthority == null) {
            shareUseAuthority = controller.doesUserHaveShareUseAuthority(creatorId);
            shareUseAuthorityCache.put(creatorId, shareUseAuthority);
        }
        boolean shareRoleAuthority = false;
        if (authoritySource.getUserId() != null) {
            if (!creatorShareRoleAuthorityCache.contains(creatorId + RoleType.USER + authoritySource.getUserId())) {
                //直接授权给用户，但创建者没有分享给该用户的权限
                return false;
            }
            shareRoleAuthority = true;
        }
        if (!shareRoleAuthority) {
            for (String roleId : authoritySource.getDepRoleIds()) {
                shareRoleAuthority |= creatorShareRoleAuthorityCache.contains(creatorId + RoleType.DEP + roleId);
            }
            for (String roleId : authoritySource.getCustomRoleIds()) {
                shareRoleAuthority |= creatorShareRoleAuthorityCache.contains(creatorId + RoleType.CUSTOM + roleId);
            }
        }
        return shareUseAuthority && shareRoleAuthority;
    }

    /**
     * Expands each id to its leaf dashboards through addReportIndex, so a folder id yields all
     * dashboards beneath it. Unknown ids are skipped, and a null or empty list gives an empty
     * result.
     */
    public List<ReportIndex> getDashboards(List<String> ids) throws Exception {
        List<ReportIndex> result = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                addReportIndex(AdaptUtils.getBIProvider().getReportIndexById(id), result);
            }
        }

        return result;
    }

    /**
     * When share control applies to the user, the candidate carriers are narrowed by a condition
     * from the share-role authority controller. "user" gets a user condition without roles, and
     * "role" gets a custom-role condition. Any other carrier type, or an unrestricted user, uses
     * an empty condition.
     */
    public Map<String, Object> getSharedCarriers(String currentUserId, String dashboardId, String carrierType, int page, int count, String keyword) throws Exception {

        PrivilegeOperator operator = new PrivilegeOperator(carrierType, null, dashboardId, DashboardPrivilegeType.KEY.externalType());
        QueryCondition queryCondition = QueryFactory.create();
        if (!shareControlClose(currentUserId)) {
            ShareRoleAuthorityController authorityController = (ShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class);
            if ("user".equals(carrierType)) {
                queryCondition = authorityController.createManagerUserQueryConditionWithNoRole(QueryFactory.create(), currentUserId);
            } else if ("role".equals(carrierType)) {
                queryCondition = authorityController.createManagerCustomRoleQueryCondition(QueryFactory.create(), currentUserId);
            }
        }
        return AuthorityService.getInstance().getCarriersByEntity(operator, page, count, keyword, queryCondition);
    }

    /**
     * Same choice as above for the department and post tree: an empty condition when unrestricted,
     * otherwise the department-role condition for this user.
     */
    public List<CarrierBean> getSharedDepartmentPostTree(String currentUserId, String dashboardId) throws Exception {
        QueryCondition queryCondition = shareControlClose(currentUserId) ? QueryFactory.create() : ((ShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class)).createManagerDepRoleQueryCondition(QueryFactory.create(), currentUserId);
        return AuthorityService.getInstance().getDepartmentPostTreeByEntity(dashboardId, DashboardPrivilegeType.KEY.externalType(), queryCondition);
    }

    /**
     * Applies the privileges only if the dashboard exists, the caller created it, has share-use
     * authority, and may share to every requested role; otherwise it throws NoPrivilegeException
     * before anything is written.
     */
    public void shareDashboard(String currentUserId, String dashboardId, List<CarrierPrivilegeOperator> privilegeOperators) throws Exception {
        User user = UserService.getInstance().getUserByUserId(currentUserId);
        String userId = user.getId();
        String userDisplayName = user.getDisplayName();
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(dashboardId);
        // The parsed details feed both the role check and the choice of message recipients, so
        // both use the same view of the targets.
        List<RoleAuthorityDetail> roleAuthorityDetails = privilegeOperators.stream().map(RoleAuthorityDetail::parse).collect(Collectors.toList());
        if (reportIndex != null && userId.equals(reportIndex.getCreateBy()) && hasShareUseAuthority(userId) && hasShareRoleAuthority(userId, roleAuthorityDetails)) {
            PrivilegeController controller = BiDashBoardService.getInstance().getPrivilegeController(userId);
            for (CarrierPrivilegeOperator operator : privilegeOperators) {
                PrivilegeBean privilegeBean = new PrivilegeBean();
                // Each operator's privilege values go into one bean per carrier, which is written
                // under the dashboard's external privilege type.
                privilegeBean.setValues(operator.getValues().toArray(new PrivilegeDetailBean[0]));
                privilegeBean.setId(operator.getCarrierId());
                AuthorityService.getInstance().updateCarrierAuthorityByEntity(userId, controller, operator.getCarrierType(), dashboardId, privilegeBean, DashboardPrivilegeType.KEY.externalType());
            }
            // Privileges are written before the notification, so an exception thrown while
            // messaging reaches the caller after the updates have already been applied.
            sendPlatformMessageAfterShare(userDisplayName, dashboardId, roleAuthorityDetails);
            submitExecuteMessage(userDisplayName, dashboardId, privilegeOperators);
        } else {
            throw new NoPrivilegeException();
        }
    }

    /**
     * Does nothing when after-share notices are off. Otherwise it expands the dashboard to its
     * leaf dashboards and builds a comma-joined id list as the message URL, plus a text naming up
     * to five of them. It sends one message to each user matched by the share-type condition built
     * from the role details.
     */
    private void sendPlatformMessageAfterShare(String displayName, String dashboardId, List<RoleAuthorityDetail> roleAuthorityDetails) throws Exception {
        if (!InfoNoticeConfig.getInstance().isNoticeAfterShare()) {
            return;
        }
        List<ReportIndex> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        ReportIndex firstReport = AdaptUtils.getBIProvider().getReportIndexById(dashboardId);
        addReportIndex(firstReport, result);
        if (!result.isEmpty()) {
            for (ReportIndex reportIndex : result) {
                builder.append(reportIndex.getId()).append(",");
            }
            String url = builder.toString();
            // Every id is followed by a comma, so a non-empty list always ends with one. For
            // example, "a,b," becomes "a,b".
            url = url.endsWith(",") ? url.substring(0, url.length() - 1) : url;
            StringBuilder reportsBuilder = new StringBuilder();
            boolean moreThanFive = result.size() > SHARE_MESSAGE_MAX;
            // index is the last name written. With 7 leaves it is 4: the loop appends names 0 to 3
            // with commas, then name 4, giving five names and the total 7 in the longer text. With
            // 3 leaves it is 2, giving all three names.
            int index = moreThanFive ? SHARE_MESSAGE_MAX - 1 : result.size() - 1;
            for (int i = 0; i < index; i++) {
                reportsBuilder.append(result.get(i).getName()).append(",");
            }
            reportsBuilder.append(result.get(index).getName());
            String text = moreThanFive ? InterProviderFactory.getProvider().getLocText("BI-Foundation_Message_After_Share_More", new String[]{displayName, reportsBuilder.toString(), String.valueOf(result.size())}) : InterProviderFactory.getProvider().getLocText("BI-Foundation_Message_After_Share", new String[]{displayName, reportsBuilder.toString()});
            Map<AuthorityType, QueryCondition> conditions = ((ShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class)).createUserConditionByPrivilegeOperators(roleAuthorityDetails);
            // With no condition for the share type, no message is sent.
            if (conditions.get(ShareAuthorityType.TYPE) != null) {
                List<User> users = AuthorityContext.getInstance().getUserController().find(conditions.get(ShareAuthorityType.TYPE));
                for (User user : users) {
                    MessageService.getInstance().sendMessageWithTitleByUser(user, displayName, text, url, MessageUrlType.GROUP);
                }
            }
        }

    }

    /**
     * Asks the controller chosen for this user whether they may share at all.
     */
    private boolean hasShareUseAuthority(String currentUserId) throws Exception {
        DashBoardController dashBoardController = BiControllerFactory.getInstance().getDashBoardController(currentUserId);
        return dashBoardController.doesUserHaveShareUseAuthority(currentUserId);
    }

    /**
     * Groups the requested role ids by role type and requires that, for each type, the
     * controller's allowed subset contain every requested id. For example, requesting departments
     * {d1, d2} when only {d1} is allowed gives false. An empty request list gives true.
     */
    private boolean hasShareRoleAuthority(String currentUserId, List<RoleAuthorityDetail> authorityDetails) throws Exception {
        Map<RoleType, Set<String>> roleTypeIds = new HashMap<>();
        for (RoleAuthorityDetail detail : authorityDetails) {
            roleTypeIds.computeIfAbsent(detail.getRoleType(), type -> new HashSet<>()).add(detail.getRoleId());
        }
        DashBoardController dashBoardController = BiControllerFactory.getInstance().getDashBoardController(currentUserId);
        for (Map.Entry<RoleType, Set<String>> entry : roleTypeIds.entrySet()) {
            if (!dashBoardController.doesUserHaveShareRoleAuthority(currentUserId, entry.getKey(), entry.getValue()).containsAll(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Submits one metric record per carrier operator, with the carrier's name as JSON in the form
     * {"name": ...}. Any exception is logged and swallowed, so logging problems never undo or fail
     * a share. Outside a bound web request, the request lookup fails here and nothing is
     * submitted.
     */
    private void submitExecuteMessage(String userDisplayName, String dashboardId, List<CarrierPrivilegeOperator> operators) {
        try {
            ReportFullNameBean reportNameById = AdaptUtils.getBIProvider().getReportNameById(dashboardId);
            String reportName = reportNameById.getReportName();
            String reportRealName = reportNameById.getPathName();
            for (CarrierPrivilegeOperator operator : operators) {
                Map<String, String> parameterMap = new HashMap<>();
                parameterMap.put("name", RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(operator.getCarrierType()).getCarrierNameByCarrierId(operator.getCarrierId()));
                String parameters = new ObjectMapper().writeValueAsString(parameterMap);
                HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
                MetricRegistry.getMetric().submit(ExecuteMessage.buildMsg(dashboardId, reportRealName, BIDeclareRecordType.EXECUTE_TYPE_BI_SHARE, parameters, userDisplayName, WebServiceUtils.getIpInfoFromRequest(req), reportName));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 过滤出符合条件的dashboard
     *
     * @return List<ReportIndex>
     */
    private List<ReportIndex> filterDashboard(String currentUserId, List<ReportIndex> reportIndexList, Set<String> userIdSet, BiDashBoardCondition condition) throws Exception {
        List<ReportIndex> reportIndices = new ArrayList<>();
        if (reportIndexList != null && !reportIndexList.isEmpty()) {
            List<String> selectUserIds = condition.filterUsers(currentUserId);
            if (selectUserIds != null && selectUserIds.isEmpty()) {
                return reportIndices;
            }
            for (ReportIndex reportIndex : reportIndexList) {
                if (!reportIndex.isFolder() && conditionMatch(reportIndex, condition, selectUserIds)) {
                    userIdSet.add(reportIndex.getCreateBy());
                    reportIndices.add(reportIndex);
                }
            }
        }
        return reportIndices;
    }

    /**
     * Keeps every entry, folders included, and records every creator id. The returned list holds
     * the same entries as the input.
     */
    private List<ReportIndex> filterDashboard(List<ReportIndex> reportIndexList, Set<String> userIdSet) throws Exception {
        List<ReportIndex> reportIndices = new ArrayList<>();
        if (reportIndexList != null && !reportIndexList.isEmpty()) {
            for (ReportIndex reportIndex : reportIndexList) {
                userIdSet.add(reportIndex.getCreateBy());
                reportIndices.add(reportIndex);
            }
        }
        return reportIndices;
    }

    /**
     * 获得当前用户及其可管理用户创建的dashboard
     *
     * @param currentUserId   当前用户ID
     */
    private LinkedHashMap<String, ReportIndexWrapper> filterDashboard(List<ReportIndex> reportIndexList, Set<String> userIdSet, String currentUserId) throws Exception {
        LinkedHashMap<String, ReportIndexWrapper> reportIndices = new LinkedHashMap<>();
        DataList<User> managerUsers = ControllerFactory.getInstance()
                .getUserController(currentUserId).findPageUsers(currentUserId, new UserPageQueryBasicParam(1, userIdSet.size(), ""), QueryFactory.create().addRestriction(RestrictionFactory.in("id", userIdSet)));
        List<String> userIds = getManagerUserIds(managerUsers);
        // The caller is added directly, so their own entries are kept even if the user query does
        // not return them.
        userIds.add(currentUserId);
        for (ReportIndex reportIndex : reportIndexList) {
            if (userIds.contains(reportIndex.getCreateBy())) {
                reportIndices.put(reportIndex.getId(), ReportIndexWrapper.copy(reportIndex));
            }
        }
        return reportIndices;
    }

    /**
     * Wrappers that already hold names are left alone, since calculateFullName stores results on
     * every wrapper it visits.
     */
    private void calculateFullNames(List<ReportIndexWrapper> targets, Map<String, ReportIndexWrapper> allReportIndexes) {
        for (ReportIndexWrapper reportIndex : targets) {
            if (CollectionUtils.isEmpty(reportIndex.getFullNames())) {
                calculateFullName(reportIndex, allReportIndexes);
            }
        }
    }

    /**
     * Recursively builds the root-to-node list of names and stores it on each wrapper on the way,
     * so shared ancestors are computed once. A node whose parent is not in the map becomes a root.
     * For example, folder A with no known parent gets ["A"], and dashboard D inside A gets ["A",
     * "D"]. A new list is returned so callers never get the stored one.
     */
    private List<String> calculateFullName(ReportIndexWrapper target, Map<String, ReportIndexWrapper> allReportIndexes) {
        if (!CollectionUtils.isNotEmpty(target.getFullNames())) {
            ReportIndexWrapper parent = allReportIndexes.get(target.getpId());
            if (parent == null) {
                target.setFullNames(CollectionUtils.list(target.getName()));
            } else {
                target.setFullNames(CollectionUtils.safeAddElement(calculateFullName(parent, allReportIndexes), target.getName()));
            }
        }
        return new ArrayList<>(target.getFullNames());
    }

    /**
     * Returns a mutable list because the caller appends the current user's id; a null or empty
     * page gives an empty list.
     */
    private List<String> getManagerUserIds(DataList<User> managerUsers) throws Exception {
        List<String> userIds = new ArrayList<>();
        if (managerUsers != null && !managerUsers.isEmpty()) {
            for (User user : managerUsers.getList()) {
                userIds.add(user.getId());
            }
        }
        return userIds;
    }

    /**
     * All filters must pass. An empty user list or hangout set means that filter is off. Both time
     * bounds are inclusive: an update time equal to start or end passes because after and before
     * are false for equal dates. For example, start 10:00 and an update at 09:59 fails.
     */
    private boolean conditionMatch(ReportIndex index, BiDashBoardCondition condition, List<String> userIds) throws Exception {
        if (CollectionUtils.isNotEmpty(userIds) && !userIds.contains(index.getCreateBy())) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(condition.getHangout()) && !condition.getHangout().contains(index.getHangout())) {
            //状态无匹配
            return false;
        }
        if (condition.getStart() != null && condition.getStart().after(new Date(index.getLastUpdateTime()))) {
            //开始时间不满足
            return false;
        }
        if (condition.getEnd() != null && condition.getEnd().before(new Date(index.getLastUpdateTime()))) {
            //结束时间不满足
            return false;
        }
        return true;
    }

    /**
     * Records the display name of every creator found, as a side effect used by the caller. It
     * returns the first admin met in the set's iteration order, or null when none is found, so
     * with several admins which one is returned is not fixed.
     */
    private String getAdminId(Set<String> userIds, Map<String, String> idAndNameMap) throws Exception {
        String adminId = null;
        for (String id : userIds) {
            User user = UserService.getInstance().getUserByUserId(id);
            if (user != null) {
                if (adminId == null && UserService.getInstance().isAdmin(id)) {
                    adminId = id;
                }
                idAndNameMap.put(id, user.getDisplayName());
            }
        }
        return adminId;
    }

    /**
     * Appends to the list kept under this display name, creating the list on first use.
     */
    private void addUserDashboard(Map<String, List<ReportIndex>> result, ReportIndex reportIndex, String displayName) {
        if (result.containsKey(displayName)) {
            result.get(displayName).add(reportIndex);
        } else {
            List<ReportIndex> reportIndexList = new ArrayList<>();
            reportIndexList.add(reportIndex);
            result.put(displayName, reportIndexList);
        }
    }

    /**
     * Depth-first expansion: a folder contributes the leaves of each child in the order the
     * provider returns them, and an empty folder contributes nothing. A null entry is ignored,
     * which covers unknown ids.
     */
    private void addReportIndex(ReportIndex reportIndex, List<ReportIndex> result) throws Exception {
        if (reportIndex == null) {
            return;
        }
        if (reportIndex.isFolder()) {
            List<ReportIndex> childReportIndex = AdaptUtils.getBIProvider().getReportIndexesByPid(reportIndex.getId());
            if (!childReportIndex.isEmpty()) {
                for (ReportIndex child : childReportIndex) {
                    addReportIndex(child, result);
                }
            }
        } else {
            result.add(reportIndex);
        }
    }

    /**
     * 规则： 先按挂载状态一级排序，审核中的按照申请时间升序排序,挂载中的按照最后更新时间升序排序，
     * 其余的按照最后更新时间降序排序。
     */
    private void sortReportIndex(List<ReportIndexWrapper> reportIndexList) {
        reportIndexList.sort((o1, o2) -> {
            if (o1.getHangout() != o2.getHangout()) {
                return o1.getHangout().compareTo(o2.getHangout());
            }
            if (o1.getHangout() == FineHangoutType.APPLYING && o2.getHangout() == FineHangoutType.APPLYING) {
                return compareTime(o1.getApplyTime(), o2.getApplyTime());
            }
            if (o1.getHangout() == FineHangoutType.HANGOUT && o2.getHangout() == FineHangoutType.HANGOUT) {
                return compareTime(o1.getLastUpdateTime(), o2.getLastUpdateTime());
            }
            // Arguments are swapped here to give descending order for every state except APPLYING
            // and HANGOUT.
            return compareTime(o2.getLastUpdateTime(), o1.getLastUpdateTime());
        });
    }

    /**
     * Long.compare is used instead of subtraction, which could overflow int or lose sign for
     * far-apart times.
     */
    private int compareTime(long t1, long t2) {
        return Long.compare(t1, t2);
    }

}
