package com.solberix.foundation.api.structure.result;

import java.util.List;

/**
 * Stand-in for the BI engine's page of column values, with whether more pages follow.
 */
public class StringControlResult {
    private final List<String> value;
    private final boolean hasNext;

    public StringControlResult(List<String> value, boolean hasNext) {
        this.value = value;
        this.hasNext = hasNext;
    }

    public List<String> getValue() {
        return value;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
