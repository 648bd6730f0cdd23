package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;

/**
 * Stand-in for the platform's handler of one carrier type ("user", "role", "post", "depost").
 */
public interface RoleTypePrivilegeProcessor {

    String carrierType();

    RoleType roleType();

    String getCarrierNameByCarrierId(String carrierId) throws Exception;
}
