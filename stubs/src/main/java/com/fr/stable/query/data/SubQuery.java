package com.fr.stable.query.data;

import com.fr.stable.query.restriction.Restriction;

/**
 * Stand-in for the platform's sub query: one column of the rows of an entity class that match a
 * restriction.
 */
public class SubQuery {
    private final DataColumn column;
    private final Class<?> entityClass;
    private final Restriction restriction;

    public SubQuery(DataColumn column, Class<?> entityClass, Restriction restriction) {
        this.column = column;
        this.entityClass = entityClass;
        this.restriction = restriction;
    }

    public DataColumn getColumn() {
        return column;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public Restriction getRestriction() {
        return restriction;
    }
}
