package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.GradeAuthority;

/**
 * Stand-in for the platform's privilege type of grade authority over custom roles: the entities
 * are custom role ids.
 */
public abstract class CustomRoleGradeAuthPrivilegeType extends AbstractExternalPrivilegeType<GradeAuthority> {

    protected abstract GradeAuthorityController getAuthorityController() throws Exception;

    protected abstract AuthorityType getAuthorityType();

    @Override
    public Class<GradeAuthority> externalClass() {
        return GradeAuthority.class;
    }
}
