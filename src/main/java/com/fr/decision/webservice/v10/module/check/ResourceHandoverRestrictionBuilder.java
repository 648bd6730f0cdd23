/*
 * Singles out one fixed authority id. createRestriction matches every record whose id differs from
 * it, filterInAuthorityManagement is true only for that id, and filterInModuleEntry rejects every
 * authority.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class ResourceHandoverRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        return RestrictionFactory.neq("id", "decision-management-bi-resource-handover");
    }

    @Override
    public boolean filterInAuthorityManagement(Authority authority) {
        return "decision-management-bi-resource-handover".equals(authority.getId());
    }

    @Override
    public boolean filterInModuleEntry(Authority authority) {
        return false;
    }
}
