package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.stable.web.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's SPI that adds entries of one kind to the directory search.
 */
public abstract class BaseEntrySearchType implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<Integer, BaseEntrySearchType> TYPES = new ConcurrentHashMap<Integer, BaseEntrySearchType>();

    public static void registerEntrySearchType(BaseEntrySearchType type) {
        TYPES.put(type.getValue(), type);
    }

    /**
     * The entries every registered search type finds for the keyword.
     */
    public static List<EntryBean> search(String currentUserId, Device device, String keyword) throws Exception {
        List<EntryBean> result = new ArrayList<EntryBean>();
        for (BaseEntrySearchType type : TYPES.values()) {
            result.addAll(type.searchEntryList(currentUserId, device, keyword));
        }
        return result;
    }

    public abstract int getValue();

    public abstract List<EntryBean> searchEntryList(String currentUserId, Device device, String keyword) throws Exception;

    /**
     * Case-insensitive containment; an empty keyword matches every name.
     */
    protected boolean containKeyword(String name, String keyword) {
        return keyword == null || keyword.isEmpty() || (name != null && name.toLowerCase().contains(keyword.toLowerCase()));
    }
}
