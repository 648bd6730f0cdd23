package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BITemplateAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.restriction.Restriction;

import java.util.Set;

/**
 * External authority controller whose entities are BITemplateAuthority.
 */
public interface BITemplateAuthorityController extends DefaultExternalAuthorityController<BITemplateAuthority> {

    /**
     * Takes separate entity id and role restrictions plus a role type and a set of authority types.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    void clearTemplateAuthority(Restriction entityIdRestriction, Restriction roleRestriction, RoleType roleType, Set<AuthorityType> authorityTypes) throws Exception;

}
