package com.solberix.burger.api.bean.configuration.table.field;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's field of a business table, with the column values it holds.
 */
public class FineBusinessField {
    private String id;
    private String name;
    private String transferName;
    private int type;
    private List<String> values = new ArrayList<String>();

    private FineBusinessField() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTransferName() {
        return transferName;
    }

    public int getType() {
        return type;
    }

    public List<String> getValues() {
        return values;
    }
}
