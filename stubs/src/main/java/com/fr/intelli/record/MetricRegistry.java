package com.fr.intelli.record;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's metric registry: keeps every submitted record in order.
 */
public class MetricRegistry {
    private static final MetricRegistry INSTANCE = new MetricRegistry();

    private final List<Object> records = new CopyOnWriteArrayList<Object>();

    public static MetricRegistry getMetric() {
        return INSTANCE;
    }

    public void submit(Object record) {
        records.add(record);
    }

    /**
     * The records submitted so far, oldest first.
     */
    public List<Object> getRecords() {
        return new ArrayList<Object>(records);
    }
}
