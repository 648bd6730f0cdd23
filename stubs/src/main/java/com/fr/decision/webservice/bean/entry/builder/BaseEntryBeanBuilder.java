package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;

/**
 * Stand-in for the platform's SPI that turns directory entries of some expand types into beans.
 */
public abstract class BaseEntryBeanBuilder {

    public abstract EntryBean build(Authority entry) throws Exception;

    public abstract boolean accept(int expandType);
}
