package com.fr.stable.query.restriction;

import com.fr.stable.query.data.SubQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the platform's restriction factory.
 */
public class RestrictionFactory {

    public static Restriction eq(String column, Object value) {
        return new Restriction(RestrictionType.EQ, column, value, null);
    }

    public static Restriction neq(String column, Object value) {
        return new Restriction(RestrictionType.NEQ, column, value, null);
    }

    public static Restriction in(String column, Collection<?> values) {
        return new Restriction(RestrictionType.IN, column, values, null);
    }

    public static Restriction notIn(String column, Collection<?> values) {
        return new Restriction(RestrictionType.NIN, column, values, null);
    }

    public static Restriction like(String column, Object value) {
        return new Restriction(RestrictionType.LIKE, column, value, null);
    }

    public static Restriction startWith(String column, Object value) {
        return new Restriction(RestrictionType.STARTWITH, column, value, null);
    }

    public static Restriction inQuery(String column, SubQuery subQuery) {
        return new Restriction(RestrictionType.INQUERY, column, subQuery, null);
    }

    public static Restriction and(Restriction... restrictions) {
        return and(Arrays.asList(restrictions));
    }

    public static Restriction and(List<Restriction> restrictions) {
        return new Restriction(RestrictionType.AND, null, null, new ArrayList<Restriction>(restrictions));
    }

    public static Restriction or(Restriction... restrictions) {
        return or(Arrays.asList(restrictions));
    }

    public static Restriction or(List<Restriction> restrictions) {
        return new Restriction(RestrictionType.OR, null, null, new ArrayList<Restriction>(restrictions));
    }
}
