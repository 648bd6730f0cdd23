/*
 * Entry bean for a dashboard; the two-argument constructor fills the id and display text and fixes
 * the entry type at 202.
 */
package com.fr.decision.webservice.bean.report;

import com.fr.decision.webservice.bean.entry.EntryBean;

public class BiDashboardBean extends EntryBean {

    private static final long serialVersionUID = -6730232765620524458L;

    public BiDashboardBean() {
    }

    public BiDashboardBean(String id, String name) {
        this.setId(id);
        this.setText(name);
        this.setEntryType(202);
    }
}
