/*
 * Declares the contract for an authority controller over entities of type T. It covers reading and
 * overwriting authority records by entity id, and checking or calculating a user's authority over
 * an authority tree. It also lists entities by user, custom role, department, post or department
 * post, and sets or clears authority values for each kind of role.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.stable.query.condition.QueryCondition;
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

    Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> entityIds) throws Exception;

    void overwriteAuthorityRecord(String entityId, List<AuthorityRecord> records) throws Exception;

    boolean doesUserHaveAuthority(String userId, String entityId, AuthorityType type) throws Exception;

    Set<String> calculateIdByAuthorityTreeNode(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception;

    Map<String, AcceptedAuthoritySource> calculateIdByAuthorityTreeNodeWithAuthoritySource(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception;

    List<T> findByUser(String userId, QueryCondition condition) throws Exception;

    List<T> findByUser(String userId, AuthorityType type, QueryCondition condition) throws Exception;

    List<T> findByUserWithoutFakeAuthority(String userId, AuthorityType type, QueryCondition condition) throws Exception;

    List<T> findByCustomRole(String roleId, QueryCondition condition) throws Exception;

    List<T> findByCustomRole(String roleId, AuthorityType type, QueryCondition condition) throws Exception;

    List<T> findByDepartment(String departmentId, QueryCondition condition) throws Exception;

    List<T> findByDepartmentAndPost(String departmentId, String postId, QueryCondition condition) throws Exception;

    List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityType type, QueryCondition condition) throws Exception;

    List<T> findByPost(String postId, QueryCondition condition) throws Exception;

    List<T> findByPost(String postId, AuthorityType type, boolean withFake, QueryCondition condition) throws Exception;

    void setUserAuthorityValue(String userId, AuthorityValue value, String entityId, AuthorityType type, boolean clearChildNode) throws Exception;

    void setCustomAuthorityValue(String roleId, AuthorityValue value, String entityId, AuthorityType type, boolean clearChildNode) throws Exception;

    void setPostAuthorityValue(String postId, AuthorityValue value, String entityId, AuthorityType type, boolean clearChildNode) throws Exception;

    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String entityId, AuthorityType type,
                              boolean clearChildNode, boolean clearChildDep) throws Exception;

    void clearUserExternalAuthority(String userId) throws Exception;

    void clearCustomExternalAuthority(String roleId) throws Exception;

    void clearDepExternalAuthority(String departmentId, String postId) throws Exception;

    void clearAuthorityWithRoleRestriction(Restriction roleRestriction, String nodeId, RoleType roleType, String subId, Set<AuthorityType> types) throws Exception;

    AuthorityTreeNode calculateByAuthorityTreeNode(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception;
}
