package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's SPI that deletes directory entries of one expand type; the platform
 * hands an entry to the delete registered for its expand type, then records the deletion.
 */
public abstract class BaseEntryDelete implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<Integer, BaseEntryDelete> DELETES = new ConcurrentHashMap<Integer, BaseEntryDelete>();

    public static void registerEntryDelete(BaseEntryDelete delete) {
        DELETES.put(delete.getValue(), delete);
    }

    /**
     * Deletes the entry through the delete of its expand type (else removes it directly) and
     * returns the number of entries removed.
     */
    public static int deleteEntry(String id) throws Exception {
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (entry == null) {
            return 0;
        }
        BaseEntryDelete delete = DELETES.get(entry.getExpandType());
        if (delete == null) {
            AuthorityContext.getInstance().getAuthorityController().remove(id);
            return 1;
        }
        int count = delete.delete(entry);
        delete.record(entry);
        return count;
    }

    public abstract int getValue();

    protected abstract int delete(Authority entry) throws Exception;

    protected abstract void record(Authority entry) throws Exception;
}
