package com.fr.stable.query.data;

/**
 * Stand-in for the platform's selected column of a sub query ("distinct" as the function keeps
 * each value once).
 */
public class DataColumn {
    private final String name;
    private final String function;

    public DataColumn(String name) {
        this(name, null);
    }

    public DataColumn(String name, String function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public String getFunction() {
        return function;
    }
}
