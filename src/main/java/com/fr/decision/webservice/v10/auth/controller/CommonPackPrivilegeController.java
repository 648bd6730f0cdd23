/*
 * Singleton controller that updates package privilege by handing the operator's carrier, entity
 * and details to the processor for its carrier type, acting as the current user with clear option
 * NONE.
 */
package com.fr.decision.webservice.v10.auth.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessor;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessorFactory;

import java.util.List;

public class CommonPackPrivilegeController extends AbstractPackPrivilegeController {
    /**
     * The constructor is private, so this constant is the only instance.
     */
    public static final CommonPackPrivilegeController KEY = new CommonPackPrivilegeController();

    private CommonPackPrivilegeController() {
    }

    @Override
    public void updatePackPrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception {
        BiPrivilegeRoleProcessor privilegeProcessor = BiPrivilegeRoleProcessorFactory.getProcessor(operator.getCarrierType());
        // The current user is passed as the manager id, which the processors use both to find row
        // filters and to clean child authority.
        privilegeProcessor.updatePackageAuthority(currentUserId, operator.getCarrierId(), operator.getEntityId(), authorityDetails.toArray(new AuthorityDetail[]{}), UpdatePrivilegeClearOption.NONE);
    }
}
