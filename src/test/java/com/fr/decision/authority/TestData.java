/*
 * Rebuilds the authority tests' fixture from scratch. load first makes sure the host is running,
 * then empties the DAO store, loads SEED into the engine provider, and adds three department
 * roles. member, grant and depRole let each test add its own memberships and authority records on
 * top. The roles form Sales with East below it, plus East again with the post lead, which tests
 * use to check how grants pass down the tree.
 */
package com.fr.decision.authority;

import com.fr.decision.TestHost;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.session.DAOSession;
import com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory;

/**
 * Starts the plug-in, then fills the stand-in hosts the way the platform and the BI engine would: one
 * engine with a group, a package and two tables, dashboards, and a department tree Sales > East with
 * a post in East.
 */
public class TestData {
    /**
     * Holds one DIRECT engine whose group g1 contains package p1 with tables t1 and t2, each with
     * one field. The reports are folder f1 holding dashboard r1, both created by u1, and r2
     * created by u2.
     */
    public static final String SEED = "{\"engines\":[{\"type\":\"DIRECT\",\"name\":\"Direct\","
            + "\"groups\":[{\"id\":\"g1\",\"name\":\"G\"}],"
            + "\"packages\":[{\"id\":\"p1\",\"name\":\"P\",\"groupId\":\"g1\"}],"
            + "\"tables\":[{\"id\":\"t1\",\"transferName\":\"Sales\",\"packageId\":\"p1\",\"fields\":[{\"name\":\"amount\"}]},"
            + "{\"id\":\"t2\",\"packageId\":\"p1\",\"fields\":[{\"name\":\"city\"}]}]}],"
            + "\"reports\":[{\"id\":\"f1\",\"name\":\"Folder\",\"pId\":\"u1\",\"folder\":true,\"createBy\":\"u1\"},"
            + "{\"id\":\"r1\",\"name\":\"Board\",\"pId\":\"f1\",\"folder\":false,\"createBy\":\"u1\"},"
            + "{\"id\":\"r2\",\"name\":\"Other\",\"pId\":\"u2\",\"folder\":false,\"createBy\":\"u2\"}]}";

    public static void load() throws Exception {
        // The plug-in is started as the host starts it, which registers its authority kinds.
        TestHost.reset();
        // Clearing comes before anything is persisted, so records an earlier test stored cannot
        // leak into this one.
        DAOSession.clearAll();
        FineDecisionAdaptProviderFactory.load(SEED);
        depRole("dr-sales", "sales", null, "");
        // fullPath holds the parent department id, empty for the top department; both of east's
        // roles point at sales.
        depRole("dr-east", "east", null, "sales");
        // Same department as dr-east but with a post, so it is a separate role with its own id.
        depRole("dr-east-lead", "east", "lead", "sales");
    }

    public static void depRole(String id, String departmentId, String postId, String fullPath) {
        DepRoleEntity entity = new DepRoleEntity();
        entity.setId(id);
        entity.setDepartmentId(departmentId);
        entity.setPostId(postId);
        entity.setFullPath(fullPath);
        new DAOSession().persist(entity);
    }

    public static void member(String userId, String roleId, RoleType roleType) {
        UserRoleMiddleEntity entity = new UserRoleMiddleEntity();
        // The id is userId and roleId joined with no separator, so storing the same pair twice
        // produces the same id.
        entity.setId(userId + roleId);
        entity.setUserId(userId);
        entity.setRoleId(roleId);
        entity.setRoleType(roleType);
        new DAOSession().persist(entity);
    }

    /**
     * Builds the record with the fluent AuthorityRecord calls, converts it to an entity, and
     * writes it through the authority DAO. This goes past every authority controller, so no
     * controller gets to rewrite the entity type the way addOrUpdateAuthorityRecord does.
     */
    public static void grant(int entityType, RoleType roleType, String roleId, String entityId, AuthorityType type, AuthorityValue value) throws Exception {
        new ControllerSession().getAuthorityDAO().addOrUpdate(EntityConvertUtil.toAuthorityEntity(new AuthorityRecord()
                .roleType(roleType).roleId(roleId).authorityEntityType(entityType).authorityEntityId(entityId)
                .authorityType(type).authority(value)));
    }
}
