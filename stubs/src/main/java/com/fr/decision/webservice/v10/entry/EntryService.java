package com.fr.decision.webservice.v10.entry;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's directory entry service.
 */
public class EntryService {
    private static final EntryService INSTANCE = new EntryService();

    public static EntryService getInstance() {
        return INSTANCE;
    }

    /**
     * The largest sort index of the entries, 0 when there are none.
     */
    public long getMaxSortIndex(List<Authority> entries) {
        long max = 0;
        for (Authority entry : entries) {
            max = Math.max(max, entry.getSortIndex());
        }
        return max;
    }

    /**
     * The display names of the entry's stored ancestors and of the entry, joined by "/".
     */
    public String getEntryFullPath(Authority entry) throws Exception {
        List<String> names = new ArrayList<String>();
        for (String parentId : AuthorityContext.getInstance().getAuthorityController().findAllParentId(entry.getId())) {
            Authority parent = AuthorityContext.getInstance().getAuthorityController().getById(parentId);
            if (parent != null) {
                names.add(parent.getDisplayName());
            }
        }
        names.add(entry.getDisplayName());
        return String.join("/", names);
    }
}
