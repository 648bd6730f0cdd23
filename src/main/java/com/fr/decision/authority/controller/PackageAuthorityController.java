/*
 * Declares the package authority operations beyond the default external controller: a check for
 * rejected field use, and query, upsert and delete of package authority records, each marked by
 * DataOperatorAction as a query or a DML operation.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;

import java.util.List;
import java.util.Set;

public interface PackageAuthorityController extends DefaultExternalAuthorityController<PackageAuthority> {

    /**
     * 查看给定字段中是否存在拒绝使用权限的字段
     *
     * @param roleId  角色 id
     * @param roleType 角色类型
     * @param fields  字段 id set
     * @return 是否存在拒绝的字段
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    boolean existFieldRejectAuthority(String roleId, RoleType roleType, Set<String> fields) throws Exception;

    /**
     * Returns the records that belong to the given related module number.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<AuthorityRecord> findAuthorityRecord(int relateModule) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addOrUpdateAuthorityRecord(AuthorityRecord authorityRecord) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void deleteAuthorityRecord(String packageId) throws Exception;

    /**
     * Removes the field-level records that belong to the given table.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void deleteFieldAuthorityRecordByTableId(String table) throws Exception;
}
