package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;

/**
 * Stand-in for the platform's privilege writer chosen by the acting user's rank.
 */
public interface PrivilegeController {

    void updateCarrierAuthority(String userId, String carrierType, String carrierId, String entityId,
                                AuthorityDetail[] details, String externalType) throws Exception;
}
