/*
 * Entry builder that turns an authority record into a report entry and claims only expand type
 * 201.
 */
package com.fr.decision.webservice.bean.report.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.solberix.bean.BiReportBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.BaseEntryBeanBuilder;

public class BiReportBuilder extends BaseEntryBeanBuilder {
    @Override
    public EntryBean build(Authority report) throws Exception {
        EntryBean entry = new BiReportBean(report);
        // Both flags are cleared so that every built entry is a closed, non-parent leaf, whatever
        // the authority holds.
        entry.setIsParent(false);
        entry.setOpen(false);
        return entry;
    }

    @Override
    public boolean accept(int expandType) {
        return 201 == expandType;
    }
}
