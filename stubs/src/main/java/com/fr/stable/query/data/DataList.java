package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's page of rows with the total count of the query.
 */
public class DataList<T> {
    private List<T> list = new ArrayList<T>();
    private long totalCount;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
