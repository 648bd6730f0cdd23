/*
 * Exposes dashboards, stored as report indexes, to the authority system as entity type 203,
 * following the folder tree formed by each report index's pId. Child and parent lookups go through
 * the BI provider one level per call, recursing for the all-ids variants. Two nodes, share and
 * public link, exist only in memory and are supplied by getById and find.
 * getUserAllShareDashboards builds an in-memory tree of every dashboard, runs the inherited
 * authority calculation for the share type, narrows each source's department roles to the user's
 * own, and returns the shared nodes together with their ancestor folders.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.data.DashboardAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.type.ShareAuthorityType;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.controller.ReportIndexController;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DashboardAuthorityControllerImpl extends BaseExternalAuthorityController<DashboardAuthority> implements DashboardAuthorityController {

    /**
     * Entity type code stored on authority records for dashboards.
     */
    public static final int AUTH_TYPE = 203;

    public DashboardAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    public List<DashboardAuthority> findChildren(String id, QueryCondition condition) throws Exception {
        ReportIndex currentReportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(id);
        // Unknown ids and non-folder entries have no children; only folders are expanded.
        if (currentReportIndex == null || !currentReportIndex.isFolder()) {
            return new ArrayList<DashboardAuthority>();
        }
        List<ReportIndex> childReportIndexList = AdaptUtils.getBIProvider().getChildReportIndexWhenSessionOpen(id);
        List<DashboardAuthority> dashboardAuthorityList = new ArrayList<DashboardAuthority>();
        for (ReportIndex reportIndex : childReportIndexList) {
            dashboardAuthorityList.add(new DashboardAuthority().reportIndex(reportIndex));
        }
        return dashboardAuthorityList;
    }

    @Override
    public Set<String> findAllChildrenId(String id) throws Exception {
        Set<String> result = new HashSet<String>();
        ReportIndex currentReportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(id);
        // An unknown id leaves the set empty; the starting id itself is never included.
        getAllChildIds(currentReportIndex, result);
        return result;
    }

    @Override
    public DashboardAuthority findParent(String originAuthorityId) throws Exception {
        ReportIndex currentReportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(originAuthorityId);
        if (currentReportIndex == null) {
            return null;
        }
        // The parent is found by looking up pId; null when the id is unknown or its pId does not
        // resolve to a report index.
        ReportIndex parent = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(currentReportIndex.getpId());
        if (parent != null) {
            return new DashboardAuthority().reportIndex(parent);
        }
        return null;
    }

    @Override
    public Set<String> findAllParentId(String originAuthorityId) throws Exception {
        Set<String> result = new HashSet<String>();
        ReportIndex currentReportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(originAuthorityId);
        if (currentReportIndex != null) {
            // Collects ancestors up to the first pId that does not resolve, excluding the starting
            // id.
            getAllParentIds(currentReportIndex, result);
        }
        return result;
    }

    @Override
    public DashboardAuthority getById(String id) throws Exception {
        // The two in-memory ids are answered without a lookup; other ids are looked up and wrapped
        // even when the lookup returns null.
        if (isShareNode(id)) {
            return new DashboardAuthority().reportIndex(getShareNode());
        }
        if (isPublicLinkNode(id)) {
            return new DashboardAuthority().reportIndex(getPublicLinkNode());
        }
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(id);
        return new DashboardAuthority().reportIndex(reportIndex);
    }

    @Override
    public List<DashboardAuthority> find(QueryCondition queryCondition) throws Exception {
        Set<String> filterIdList = filterExternalQueryCondition(queryCondition);
        List<DashboardAuthority> dashboardAuthorities = new ArrayList<DashboardAuthority>();
        // Stored report indexes for all filter ids are fetched in batches; the share and public
        // link ids match no stored row and are handled by the loop below.
        List<ReportIndex> reportIndexList = findReportIndexIn(filterIdList);
        boolean addExtra = true;
        for (String id : filterIdList) {
            if ("dashboard-share-id".equals(id)) {
                reportIndexList.add(getShareNode());
                addExtra = false;
            }
            if ("dashboard-public-link-id".equals(id)) {
                reportIndexList.add(getPublicLinkNode());
                addExtra = false;
            }
        }
        // Both in-memory nodes are added only when the filter names neither; e.g. {a,
        // dashboard-share-id} gives a plus the share node, while {a} gives a, share and public
        // link.
        if (addExtra) {
            reportIndexList.add(getShareNode());
            reportIndexList.add(getPublicLinkNode());
        }
        for (ReportIndex reportIndex : reportIndexList) {
            dashboardAuthorities.add(new DashboardAuthority().reportIndex(reportIndex));
        }
        return dashboardAuthorities;
    }

    @Override
    public Map<ReportIndex, AcceptedAuthoritySource> getUserAllShareDashboards(String userId) throws Exception {
        // 根节点假设为  我拥有的Biview
        AuthorityTreeNode root = new AuthorityTreeNode("decision-bi-template-root");
        List<ReportIndex> allDashboards = AdaptUtils.getBIProvider().getAllReportIndexWhenSessionOpen();
        Map<String, AuthorityTreeNode> map = new HashMap<String, AuthorityTreeNode>();
        map.put(root.getId(), root);
        //创建树节点
        for (ReportIndex reportIndex : allDashboards) {
            String pid = reportIndex.getpId();
            String id = reportIndex.getId();
            String creatorId = reportIndex.getCreateBy();
            // The node may already exist as a placeholder made when one of its children came
            // first, so reusing it keeps children attached regardless of list order.
            AuthorityTreeNode node = map.get(id);
            if (node == null) {
                node = new AuthorityTreeNode(id);
                map.put(id, node);
            }
            // pid和creatorId相等的为根节点， 即最顶端的节点
            if (ComparatorUtils.equals(pid, creatorId)) {
                root.addChild(node);
            } else {
                AuthorityTreeNode parent = map.get(pid);
                // A parent not yet seen gets a placeholder that is filled in when its own entry is
                // reached.
                if (parent == null) {
                    parent = new AuthorityTreeNode(pid);
                    map.put(pid, parent);
                }
                parent.addChild(node);
            }
        }
        //计算用户分享到的节点
        Map<String, AcceptedAuthoritySource> idAuthoritySourceMap = calculateIdByAuthorityTreeNodeWithAuthoritySource(userId, ShareAuthorityType.TYPE, root);
        transferParentDepRoleToUserDepRoles(userId, idAuthoritySourceMap);
        //计算root到分享节点的所有id, 即分享节点的父节点
        Set<String> allIdsWithParent = new HashSet<String>();
        for (String id : idAuthoritySourceMap.keySet()) {
            // An id already in the set was added as an ancestor of an earlier id, so its whole
            // chain is already collected.
            if (allIdsWithParent.contains(id)) {
                continue;
            } else {
                allIdsWithParent.add(id);
            }
            // Walks up through the map until a node's getPid is null; ids reached that are not in
            // allDashboards, such as the in-memory root's, are dropped by the filter below.
            String pid = map.get(id).getPid();
            while (pid != null) {
                allIdsWithParent.add(pid);
                pid = map.get(pid).getPid();
            }
        }
        // Keeps allDashboards order; ancestor folders that were not shared themselves have no
        // entry in the source map, so their value is that map's missing-key result.
        Map<ReportIndex, AcceptedAuthoritySource> result = new LinkedHashMap<ReportIndex, AcceptedAuthoritySource>();
        for (ReportIndex reportIndex : allDashboards) {
            //仪表板分享用户有可能是分享文件夹，因此对应查找父节点，返回目录树结构
            if (allIdsWithParent.contains(reportIndex.getId())) {
                result.put(reportIndex, idAuthoritySourceMap.get(reportIndex.getId()));
            }
        }
        return result;
    }


    private void getAllChildIds(ReportIndex currentReportIndex, Set<String> reportIndexIds) throws Exception {
        // A null entry adds nothing.
        if (currentReportIndex == null) {
            return;
        }
        if (currentReportIndex.isFolder()) {
            // Each child's id is added before descending, so recursion depth equals folder
            // nesting.
            List<ReportIndex> childReportIndexList = AdaptUtils.getBIProvider().getChildReportIndexWhenSessionOpen(currentReportIndex.getId());
            for (ReportIndex reportIndex : childReportIndexList) {
                reportIndexIds.add(reportIndex.getId());
                getAllChildIds(reportIndex, reportIndexIds);
            }
        }
    }

    private void getAllParentIds(ReportIndex currentReportIndex, Set<String> reportIndexIds) throws Exception {
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(currentReportIndex.getpId());
        if (reportIndex != null) {
            reportIndexIds.add(reportIndex.getId());
            getAllParentIds(reportIndex, reportIndexIds);
        }
    }

    /**
     * Each call builds a new ReportIndex with only its id set.
     */
    private ReportIndex getShareNode() {
        ReportIndex shareNode = new ReportIndex();
        shareNode.setId("dashboard-share-id");
        return shareNode;
    }

    private ReportIndex getPublicLinkNode() {
        ReportIndex publicLinkNode = new ReportIndex();
        publicLinkNode.setId("dashboard-public-link-id");
        return publicLinkNode;
    }

    private boolean isShareNode(String id) {
        return ComparatorUtils.equals(id, "dashboard-share-id");
    }

    private boolean isPublicLinkNode(String id) {
        return ComparatorUtils.equals(id, "dashboard-public-link-id");
    }

    private List<ReportIndex> findReportIndexIn(Set<String> ids) throws Exception {
        List<ReportIndex> reportIndices = new ArrayList<ReportIndex>();
        ReportIndexController reportIndexController = BiSystemContext.getInstance().unWrap(ReportIndexController.class);
        // Restricts each in query to at most 500 ids; e.g. 1200 ids run as 500, 500 and 200.
        for (Set<String> set : CollectionUtil.splitSet(ids, 500)) {
            reportIndices.addAll(reportIndexController.find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", set))));
        }
        return reportIndices;
    }

    private void transferParentDepRoleToUserDepRoles(String userId, Map<String, AcceptedAuthoritySource> idAuthoritySourceMap) throws Exception {
        // The user's own department roles are what each source's roles get narrowed to.
        List<DepRole> userDepRoles = AuthorityContext.getInstance().unWrap(DepartmentController.class).findDepRoleByUser(userId);
        Set<String> depRoleIds = new HashSet<String>();
        for (AcceptedAuthoritySource source : idAuthoritySourceMap.values()) {
            depRoleIds.addAll(source.getDepRoleIds());
        }
        List<DepRole> depRoles = AuthorityContext.getInstance().unWrap(DepartmentController.class).findDepRoleIn("id", depRoleIds, QueryFactory.create());
        Map<String, Set<String>> depRoleChildren = new HashMap<String, Set<String>>();
        for (DepRole depRole : depRoles) {
            for (DepRole userDepRole : userDepRoles) {
                // A source role identical to one of the user's roles covers it directly.
                if (depRole.getId().equals(userDepRole.getId())) {
                    depRoleChildren.computeIfAbsent(depRole.getId(), d -> new HashSet<String>()).add(userDepRole.getId());
                    continue;
                }
                // A source role also covers user roles whose fullPath starts with its path, built
                // as fullPath plus "-_-" plus departmentId, or just departmentId when fullPath is
                // empty; e.g. fullPath A and department B give the prefix A-_-B, which matches a
                // user role with fullPath A-_-B-_-C.
                String depRoleFullPath = StringUtils.isEmpty(depRole.getFullPath()) ? depRole.getDepartmentId() : depRole.getFullPath() + "-_-" + depRole.getDepartmentId();
                if (StringUtils.isNotEmpty(userDepRole.getFullPath()) && userDepRole.getFullPath().startsWith(depRoleFullPath)) {
                    depRoleChildren.computeIfAbsent(depRole.getId(), d -> new HashSet<String>()).add(userDepRole.getId());
                }
            }
        }
        for (AcceptedAuthoritySource authoritySource : idAuthoritySourceMap.values()) {
            // Collects the user roles covered by any of this source's roles; source roles covering
            // none of the user's roles drop out. The set is filled completely before the clear
            // below, which empties the collection being read.
            Set<String> directDepRoles = new HashSet<String>();
            for (String id : authoritySource.getDepRoleIds()) {
                directDepRoles.addAll(depRoleChildren.getOrDefault(id, new HashSet<String>()));
            }
            authoritySource.getDepRoleIds().clear();
            authoritySource.getDepRoleIds().addAll(directDepRoles);
        }
    }
}
