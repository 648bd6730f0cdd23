/*
 * Authority data for a package row filter, with the id taken from the PackageRowFilter it wraps;
 * setId only logs an error.
 */
package com.fr.decision.authority.data;

import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.log.FineLoggerFactory;

public class PackRowFilterAuthority extends BaseAuthority {
    /**
     * A fixed serialVersionUID keeps serialized forms of this class compatible.
     */
    private static final long serialVersionUID = 6538933716494614063L;
    private PackageRowFilter filter = null;

    /**
     * Without a filter there is no id, so null is returned.
     */
    public String getId() {
        if (this.filter != null) {
            return this.filter.getId();
        }
        return null;
    }

    public void setId(String id) {
        FineLoggerFactory.getLogger().error("set id not supported.");
    }

    public PackageRowFilter getFilter() {
        return filter;
    }

    public void setFilter(PackageRowFilter filter) {
        this.filter = filter;
    }

    public PackRowFilterAuthority filter(PackageRowFilter filter) {
        this.setFilter(filter);
        return this;
    }
}
