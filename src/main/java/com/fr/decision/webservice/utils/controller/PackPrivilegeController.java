/*
 * Declares how package and table privileges are written and read back for a current user acting
 * through a PrivilegeOperator. One method applies a list of authority details. Two return status
 * maps for the operator, one keyed by entity id and one keyed by carrier id, so the same
 * privileges can be viewed from either side.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;

import java.util.List;
import java.util.Map;

/**
 * Package and table privileges set by one kind of user.
 */
public interface PackPrivilegeController {

    void updatePackPrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception;

    /**
     * Entity id to status for the operator's carrier.
     */
    Map<String, Boolean> getTableStatusByCarrier(String currentUserId, PrivilegeOperator operator) throws Exception;

    /**
     * Carrier id to status for the operator's entity.
     */
    Map<String, Boolean> getTableStatusByEntity(String currentUserId, PrivilegeOperator operator) throws Exception;
}
