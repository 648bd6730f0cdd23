package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's query condition: the AND of its restrictions, with an optional page.
 */
public class QueryCondition {
    private final List<Restriction> restrictions = new ArrayList<Restriction>();
    private long skip;
    private long count = -1;

    public QueryCondition addRestriction(Restriction restriction) {
        if (restriction != null) {
            restrictions.add(restriction);
        }
        return this;
    }

    public Restriction getRestriction() {
        return RestrictionFactory.and(restrictions);
    }

    public QueryCondition convertRestrictionColumnNames(Map<String, String> names) {
        QueryCondition converted = new QueryCondition();
        for (Restriction restriction : restrictions) {
            converted.addRestriction(restriction.convertColumnNames(names));
        }
        converted.skip = skip;
        converted.count = count;
        return converted;
    }

    public long getSkip() {
        return skip;
    }

    public QueryCondition skip(long skip) {
        this.skip = skip;
        return this;
    }

    public long getCount() {
        return count;
    }

    public QueryCondition count(long count) {
        this.count = count;
        return this;
    }
}
