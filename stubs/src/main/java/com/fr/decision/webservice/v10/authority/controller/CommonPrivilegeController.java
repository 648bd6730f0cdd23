package com.fr.decision.webservice.v10.authority.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.utils.controller.PrivilegeController;

/**
 * Stand-in for the platform's privilege writer of a grade manager: only the given value changes.
 */
public class CommonPrivilegeController implements PrivilegeController {
    public static final CommonPrivilegeController KEY = new CommonPrivilegeController();

    @Override
    public void updateCarrierAuthority(String userId, String carrierType, String carrierId, String entityId,
                                       AuthorityDetail[] details, String externalType) throws Exception {
        RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType)
                .updateExternalAuthority(carrierId, entityId, details, externalType, UpdatePrivilegeClearOption.NONE);
    }
}
