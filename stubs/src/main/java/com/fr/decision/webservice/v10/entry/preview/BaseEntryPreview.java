package com.fr.decision.webservice.v10.entry.preview;

import com.fr.decision.authority.data.Authority;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's SPI that opens directory entries of one expand type; the platform
 * hands an entry to the preview registered for its expand type.
 */
public abstract class BaseEntryPreview implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<Integer, BaseEntryPreview> PREVIEWS = new ConcurrentHashMap<Integer, BaseEntryPreview>();

    public static void registerEntryExecute(BaseEntryPreview preview) {
        PREVIEWS.put(preview.getValue(), preview);
    }

    public static void reset() {
        PREVIEWS.clear();
    }

    /**
     * Opens the entry with the preview of its expand type; false when none is registered.
     */
    public static boolean preview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception {
        BaseEntryPreview preview = PREVIEWS.get(entry.getExpandType());
        if (preview == null) {
            return false;
        }
        preview.entryPreview(entry, req, res);
        return true;
    }

    public abstract int getValue();

    public abstract void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception;
}
