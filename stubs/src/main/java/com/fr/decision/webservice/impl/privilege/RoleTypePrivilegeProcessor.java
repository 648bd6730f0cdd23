package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.stable.query.condition.QueryCondition;

/**
 * Stand-in for the platform's handler of one carrier type ("user", "role", "post", "depost"):
 * names the carrier and reads or writes its authority through an external privilege type.
 */
public abstract class RoleTypePrivilegeProcessor {

    public abstract String carrierType();

    public abstract RoleType roleType();

    public abstract String getCarrierNameByCarrierId(String carrierId) throws Exception;

    /**
     * The carrier's authorities on the type's entities that match the condition.
     */
    public abstract BaseAuthority[] findExternalAuthority(String carrierId, AbstractExternalPrivilegeType<?> type, QueryCondition condition) throws Exception;

    protected abstract void update(String carrierId, String entityId, AuthorityDetail detail, AbstractExternalPrivilegeType<?> type, UpdatePrivilegeClearOption option) throws Exception;

    /**
     * Writes each detail of the carrier on the entity through the registered external type.
     */
    public void updateExternalAuthority(String carrierId, String entityId, AuthorityDetail[] details, String externalType) throws Exception {
        updateExternalAuthority(carrierId, entityId, details, externalType, UpdatePrivilegeClearOption.NONE);
    }

    public void updateExternalAuthority(String carrierId, String entityId, AuthorityDetail[] details, String externalType, UpdatePrivilegeClearOption option) throws Exception {
        AbstractExternalPrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getExternalPrivilegeType(externalType);
        for (AuthorityDetail detail : details) {
            update(carrierId, entityId, detail, type, option);
        }
    }
}
