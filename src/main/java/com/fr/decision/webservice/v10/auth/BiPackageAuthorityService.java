/*
 * Singleton entry point that turns a privilege bean into authority details and hands package
 * privilege updates and table-status queries to the pack privilege controller that
 * BiControllerFactory picks for the current user. One update spreads a carrier's setting across
 * each entity id in the bean. The other applies one entity's setting to the carrier whose id the
 * bean carries. The two status queries pass straight through.
 */
package com.fr.decision.webservice.v10.auth;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.impl.privilege.external.PackagePrivilegeType;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.utils.ControllerFactory;

import java.util.List;
import java.util.Map;

public class BiPackageAuthorityService {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object.
     */
    private static volatile BiPackageAuthorityService instance;

    public static BiPackageAuthorityService getInstance() {
        if (instance == null) {
            synchronized (BiPackageAuthorityService.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new BiPackageAuthorityService();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when the bean yields null details or null ids. For ids [a, b] it builds two
     * operators, calls updatePackPrivilege twice with the same detail list, and records a field
     * authority setting for a and then for b.
     */
    public void updatePackageEntitiesByCarrier(String currentUserId, String carrierType, String carrierId, PrivilegeBean privilegeBean) throws Exception {
        List<AuthorityDetail> authorityDetails = ControllerFactory.getAuthorityDetailsFromPrivilege(privilegeBean);
        if (authorityDetails != null) {
            List<String> entityIds = privilegeBean.getIds();
            if (entityIds != null) {
                for (String entityId : entityIds) {
                    PrivilegeOperator operator = new PrivilegeOperator(carrierType, carrierId, entityId, PackagePrivilegeType.KEY.externalType());
                    BiControllerFactory.getInstance().getPackPrivilegeController(currentUserId).updatePackPrivilege(currentUserId, operator, authorityDetails);
                    PackagePrivilegeType.KEY.recordFieldAuthoritySetting(entityId, carrierType, carrierId);
                }
            }
        }
    }

    public void updateCarrierByPackageEntity(String currentUserId, String carrierType, String entityId, PrivilegeBean privilegeBean) throws Exception {
        List<AuthorityDetail> authorityDetails = ControllerFactory.getAuthorityDetailsFromPrivilege(privilegeBean);
        if (authorityDetails != null) {
            // The carrier id comes from the bean's own id, not from a parameter, and unlike the
            // method above no field authority setting is recorded.
            PrivilegeOperator operator = new PrivilegeOperator(carrierType, privilegeBean.getId(), entityId, PackagePrivilegeType.KEY.externalType());
            BiControllerFactory.getInstance().getPackPrivilegeController(currentUserId).updatePackPrivilege(currentUserId, operator, authorityDetails);
        }
    }

    public Map<String, Boolean> getTableStatusByCarrier(String currentUserId, PrivilegeOperator operator) throws Exception {
        return BiControllerFactory.getInstance().getPackPrivilegeController(currentUserId).getTableStatusByCarrier(currentUserId, operator);
    }

    public Map<String, Boolean> getTableStatusByEntity(String currentUserId, PrivilegeOperator operator) throws Exception {
        return BiControllerFactory.getInstance().getPackPrivilegeController(currentUserId).getTableStatusByEntity(currentUserId, operator);
    }
}
