/*
 * Singleton controller for the update path that passes no manager user and clear option ALL, so
 * processor clean-up and child clearing follow those values instead of the current user.
 */
package com.fr.decision.webservice.v10.auth.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessor;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessorFactory;

import java.util.List;

public class SuperPackPrivilegeController extends AbstractPackPrivilegeController {
    /**
     * The private constructor makes this constant the only instance.
     */
    public static final SuperPackPrivilegeController KEY = new SuperPackPrivilegeController();

    private SuperPackPrivilegeController() {
    }

    @Override
    public void updatePackPrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception {
        BiPrivilegeRoleProcessor privilegeProcessor = BiPrivilegeRoleProcessorFactory.getProcessor(operator.getCarrierType());
        // The current user id is ignored here. With an empty manager id, the department-post
        // processor skips its cleanChildrenAuthority step entirely.
        privilegeProcessor.updatePackageAuthority("", operator.getCarrierId(), operator.getEntityId(), authorityDetails.toArray(new AuthorityDetail[]{}), UpdatePrivilegeClearOption.ALL);
    }
}
