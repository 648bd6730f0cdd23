package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;

/**
 * Stand-in for the platform's SPI that narrows the module entries shown.
 */
public interface ModuleRestrictionBuilder {

    Restriction createRestriction();

    boolean filterInAuthorityManagement(Authority authority);

    boolean filterInModuleEntry(Authority authority);
}
