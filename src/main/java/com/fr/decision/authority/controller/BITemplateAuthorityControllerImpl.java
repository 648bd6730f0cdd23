/*
 * Exposes BI templates to the authority system as entity type 204, arranged as a three-level tree:
 * a fixed root id, one node per template creator, and the report indexes under each creator. Nodes
 * carry only an id, and the tree is rebuilt on each call from the report indexes the BI provider
 * returns, so nothing is held between calls. Parent lookups decide whether an id is a creator by
 * querying for any report index created by it. Authority records for this entity type are cleared
 * through the session's authority DAO.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BITemplateAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.controller.ReportIndexController;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BITemplateAuthorityControllerImpl extends BaseExternalAuthorityController<BITemplateAuthority>
        implements BITemplateAuthorityController {

    /**
     * Entity type code stored on authority records; clearTemplateAuthority matches records on it
     * through getAuthorityEntityType.
     */
    public static final int AUTH_TYPE = 204;

    public BITemplateAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    public List<BITemplateAuthority> findChildren(String id, QueryCondition condition) throws Exception {
        if ("decision-bi-template-root".equals(id)) {
            // 在拥有者没有BI模板时，不显示BI模板节点
            return CollectionUtil.map(getAllCreatorIds(), (creatorId) -> new BITemplateAuthority(creatorId));
        }

        // Any id other than the root is handed to the provider as is, and each report index it
        // returns becomes a child keyed by the report index id.
        return CollectionUtil.map(AdaptUtils.getBIProvider().getAllReportIndexWhenSessionOpen(id), (reportIndex) -> new BITemplateAuthority(reportIndex.getId()));
    }

    @Override
    public Set<String> findAllChildrenId(String id) throws Exception {
        Set<String> result = new HashSet<String>();
        if ("decision-bi-template-root".equals(id)) {
            Set<String> creatorIdSet = new HashSet<String>();
            Set<String> reportIndexIdSet = new HashSet<String>();
            // One pass over all report indexes fills both sets, so the root's descendants are
            // every creator plus every template; e.g. templates t1 and t2 created by u give {u,
            // t1, t2}.
            classifyAllCreatorIdsAndAllReportIndexIds(creatorIdSet, reportIndexIdSet);
            result.addAll(creatorIdSet);
            result.addAll(reportIndexIdSet);
        } else {
            List<ReportIndex> reportIndices = AdaptUtils.getBIProvider().getAllReportIndexWhenSessionOpen(id);
            // A null list from the provider yields an empty set instead of failing.
            if (reportIndices != null) {
                for (ReportIndex reportIndex : reportIndices) {
                    result.add(reportIndex.getId());
                }
            }
        }
        return result;
    }

    @Override
    public BITemplateAuthority findParent(String originAuthorityId) throws Exception {
        ReportIndexController reportIndexController = BiSystemContext.getInstance().unWrap(ReportIndexController.class);
        // An id counts as a creator when at least one report index has createBy equal to it, and a
        // creator's parent is the root; this check runs first, so an id matching both cases takes
        // the creator path.
        ReportIndex reportIndex = reportIndexController.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("createBy", originAuthorityId)));
        if (reportIndex != null) {
            return new BITemplateAuthority("decision-bi-template-root");
        }
        // Otherwise the id is looked up as a template, whose parent is its creator; null when
        // neither lookup matches.
        reportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(originAuthorityId);
        if (reportIndex != null) {
            return new BITemplateAuthority(reportIndex.getCreateBy());
        }
        return null;
    }

    @Override
    public Set<String> findAllParentId(String originAuthorityId) throws Exception {
        // The root has no ancestors. A creator yields {root}, a template yields {creator, root},
        // and an unknown id yields an empty set.
        if (!"decision-bi-template-root".equals(originAuthorityId)) {
            ReportIndexController reportIndexController = BiSystemContext.getInstance().unWrap(ReportIndexController.class);
            ReportIndex reportIndex = reportIndexController.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("createBy", originAuthorityId)));
            if (reportIndex != null) {
                return Sets.newHashSet("decision-bi-template-root");
            }
            reportIndex = AdaptUtils.getBIProvider().getReportIndexByIdWhenSessionOpen(originAuthorityId);
            if (reportIndex != null) {
                return Sets.newHashSet(reportIndex.getCreateBy(), "decision-bi-template-root");
            }
        }
        return new HashSet<String>();
    }

    @Override
    public BITemplateAuthority getById(String id) throws Exception {
        // No lookup is done, so any id, even one with no report index behind it, yields a node.
        return new BITemplateAuthority(id);
    }

    @Override
    public List<BITemplateAuthority> find(QueryCondition queryCondition) throws Exception {
        // A null filter means no id restriction, so every node is returned: the root, every
        // template id and every creator id.
        Set<String> filterIds = filterExternalQueryCondition(queryCondition);
        return CollectionUtil.map(filterIds == null ? getAllTemplateNodesInfo() : filterIds,
                (id) -> new BITemplateAuthority(id));
    }

    @Override
    public void clearTemplateAuthority(Restriction entityIdRestriction, Restriction roleRestriction,
                                       RoleType roleType, Set<AuthorityType> authorityTypes) throws Exception {
        // Removes only records matching all five restrictions together: the role type, the
        // caller's role restriction, entity type 204, the caller's entity id restriction, and any
        // of the given authority types.
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", roleType)).
                addRestriction(roleRestriction).
                addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())).
                addRestriction(entityIdRestriction).
                addRestriction(RestrictionFactory.in("authorityType", authorityTypes)));
    }

    private Set<String> getAllTemplateNodesInfo() throws Exception {
        List<ReportIndex> reportIndexList = AdaptUtils.getBIProvider().getAllReportIndexWhenSessionOpen();
        Set<String> templateNodeIds = new HashSet<String>();
        // The root id is included even when the provider returns null.
        templateNodeIds.add("decision-bi-template-root");
        if (reportIndexList != null) {
            for (ReportIndex reportIndex : reportIndexList) {
                templateNodeIds.add(reportIndex.getId());
                templateNodeIds.add(reportIndex.getCreateBy());
            }
        }
        return templateNodeIds;
    }

    private Set<String> getAllCreatorIds() throws Exception {
        List<ReportIndex> reportIndexList = AdaptUtils.getBIProvider().getAllReportIndexWhenSessionOpen();
        Set<String> creatorIds = new HashSet<String>();
        if (reportIndexList != null) {
            for (ReportIndex reportIndex : reportIndexList) {
                // Creators shared by several templates collapse into one entry in the set.
                creatorIds.add(reportIndex.getCreateBy());
            }
        }
        return creatorIds;
    }

    private void classifyAllCreatorIdsAndAllReportIndexIds(Set<String> creatorIds, Set<String> reportIds) throws Exception {
        List<ReportIndex> reportIndexList = AdaptUtils.getBIProvider().getAllReportIndexWhenSessionOpen();
        if (reportIndexList != null) {
            for (ReportIndex reportIndex : reportIndexList) {
                reportIds.add(reportIndex.getId());
                creatorIds.add(reportIndex.getCreateBy());
            }
        }
    }
}
