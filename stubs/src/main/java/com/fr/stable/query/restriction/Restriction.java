package com.fr.stable.query.restriction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's query restriction: a column test, or an AND/OR of child restrictions.
 */
public class Restriction {
    private final RestrictionType type;
    private final String columnName;
    private final Object columnValue;
    private final List<Restriction> childRestrictions;

    Restriction(RestrictionType type, String columnName, Object columnValue, List<Restriction> children) {
        this.type = type;
        this.columnName = columnName;
        this.columnValue = columnValue;
        this.childRestrictions = children;
    }

    public RestrictionType getType() {
        return type;
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public List<Restriction> getChildRestrictions() {
        return childRestrictions == null ? Collections.<Restriction>emptyList() : childRestrictions;
    }

    public boolean hasChildRestrictions() {
        return childRestrictions != null && !childRestrictions.isEmpty();
    }

    /**
     * The same restriction with its column names (children included) renamed through the map.
     */
    public Restriction convertColumnNames(java.util.Map<String, String> names) {
        List<Restriction> children = null;
        if (childRestrictions != null) {
            children = new ArrayList<Restriction>();
            for (Restriction child : childRestrictions) {
                children.add(child.convertColumnNames(names));
            }
        }
        String name = columnName != null && names.containsKey(columnName) ? names.get(columnName) : columnName;
        return new Restriction(type, name, columnValue, children);
    }
}
