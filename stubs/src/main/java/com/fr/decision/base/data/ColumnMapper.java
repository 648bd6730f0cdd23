package com.fr.decision.base.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's column name mapping, given as pairs: record column, entity column.
 */
public class ColumnMapper {
    private final Map<String, String> map = new HashMap<String, String>();

    public ColumnMapper(String[] pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
    }

    public Map<String, String> getMap() {
        return map;
    }
}
