package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.stable.query.restriction.Restriction;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's controller of an authority kind that a plug-in registers: its
 * entities come from the plug-in, its records from the platform's store.
 */
public interface DefaultExternalAuthorityController<T> extends AuthorityController<T> {

    int getAuthorityEntityType();

    List<AuthorityRecord> findAuthorityRecord(String entityId) throws Exception;

    void overwriteAuthorityRecord(String entityId, List<AuthorityRecord> records) throws Exception;

    void clearAuthorityWithRoleRestriction(Restriction roleRestriction, String nodeId, RoleType roleType,
                                           String subId, Set<AuthorityType> types) throws Exception;

    boolean doesUserHaveAuthority(String userId, String entityId, AuthorityType type) throws Exception;

    Set<String> calculateIdByAuthorityTreeNode(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception;

    Map<String, AcceptedAuthoritySource> calculateIdByAuthorityTreeNodeWithAuthoritySource(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception;
}
