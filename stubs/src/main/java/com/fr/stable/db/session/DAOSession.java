/*
 * Keeps rows in one static map that every session shares, with one table per entity class in
 * insertion order, keyed by the string form of the row's id. persist refuses an id that is already
 * taken, while merge overwrites it. Reads copy a table under its lock, then test each row against
 * the restriction tree: AND and OR recurse, and each leaf reads its column through a get or is
 * getter, else through a field found up the class chain. Numbers compare by long value, and
 * integer-typed values compare by their integer. find applies skip, then applies count when count
 * is zero or more. findWithTotalCount counts every match, ignoring that paging. INQUERY collects a
 * sub query's column, with duplicates dropped when its function is "distinct".
 */
package com.fr.stable.db.session;

import com.fr.stable.db.constant.IntegerType;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's database session: one in-memory store shared by every session, rows
 * kept per entity class and keyed by their "id" property. Query conditions are evaluated against
 * the rows' properties (getters, else fields).
 */
public class DAOSession {
    private static final Map<Class<?>, Map<String, Object>> TABLES = new ConcurrentHashMap<Class<?>, Map<String, Object>>();

    /**
     * Empties the whole store.
     */
    public static void clearAll() {
        TABLES.clear();
    }

    private static Map<String, Object> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new LinkedHashMap<String, Object>());
    }

    public void persist(Object entity) {
        String id = String.valueOf(property(entity, "id"));
        Map<String, Object> rows = table(entity.getClass());
        synchronized (rows) {
            if (rows.containsKey(id)) {
                throw new IllegalStateException("duplicate id " + id + " of " + entity.getClass().getSimpleName());
            }
            rows.put(id, entity);
        }
    }

    public void merge(Object entity) {
        String id = String.valueOf(property(entity, "id"));
        Map<String, Object> rows = table(entity.getClass());
        synchronized (rows) {
            rows.put(id, entity);
        }
    }

    public <T> T getById(String id, Class<T> clazz) {
        Map<String, Object> rows = table(clazz);
        synchronized (rows) {
            return clazz.cast(rows.get(id));
        }
    }

    public <T> List<T> find(QueryCondition condition, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        for (Object row : snapshot(clazz)) {
            if (matches(row, condition)) {
                result.add(clazz.cast(row));
            }
        }
        if (condition != null && (condition.getSkip() > 0 || condition.getCount() >= 0)) {
            int from = (int) Math.min(result.size(), condition.getSkip());
            int to = condition.getCount() >= 0 ? (int) Math.min(result.size(), from + condition.getCount()) : result.size();
            return new ArrayList<T>(result.subList(from, to));
        }
        return result;
    }

    public <T> T findOne(QueryCondition condition, Class<T> clazz) {
        for (Object row : snapshot(clazz)) {
            if (matches(row, condition)) {
                return clazz.cast(row);
            }
        }
        return null;
    }

    public <T> DataList<T> findWithTotalCount(QueryCondition condition, Class<T> clazz) {
        DataList<T> dataList = new DataList<T>();
        dataList.setList(find(condition, clazz));
        long total = 0;
        for (Object row : snapshot(clazz)) {
            if (matches(row, condition)) {
                total++;
            }
        }
        dataList.setTotalCount(total);
        return dataList;
    }

    public int remove(QueryCondition condition, Class<?> clazz) {
        Map<String, Object> rows = table(clazz);
        int removed = 0;
        synchronized (rows) {
            for (Iterator<Object> it = rows.values().iterator(); it.hasNext(); ) {
                if (matches(it.next(), condition)) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    private static List<Object> snapshot(Class<?> clazz) {
        Map<String, Object> rows = table(clazz);
        synchronized (rows) {
            return new ArrayList<Object>(rows.values());
        }
    }

    private static boolean matches(Object row, QueryCondition condition) {
        return condition == null || matches(row, condition.getRestriction());
    }

    static boolean matches(Object row, Restriction restriction) {
        if (restriction == null) {
            return true;
        }
        switch (restriction.getType()) {
            case AND:
                for (Restriction child : restriction.getChildRestrictions()) {
                    if (!matches(row, child)) {
                        return false;
                    }
                }
                return true;
            case OR:
                for (Restriction child : restriction.getChildRestrictions()) {
                    if (matches(row, child)) {
                        return true;
                    }
                }
                return false;
            default:
                break;
        }
        Object value = normalize(property(row, restriction.getColumnName()));
        Object expected = restriction.getColumnValue();
        switch (restriction.getType()) {
            case EQ:
                return equal(value, normalize(expected));
            case NEQ:
                return !equal(value, normalize(expected));
            case IN:
                return contains((Collection<?>) expected, value);
            case NIN:
                return !contains((Collection<?>) expected, value);
            case LIKE:
                return value != null && expected != null && String.valueOf(value).toLowerCase().contains(String.valueOf(expected).toLowerCase());
            case STARTWITH:
                return value != null && expected != null && String.valueOf(value).startsWith(String.valueOf(expected));
            case INQUERY:
                return contains(select((SubQuery) expected), value);
            default:
                throw new UnsupportedOperationException(restriction.getType().name());
        }
    }

    /**
     * The values of the sub query's column over the rows that match its restriction.
     */
    private static Collection<Object> select(SubQuery subQuery) {
        Collection<Object> values = "distinct".equals(subQuery.getColumn().getFunction())
                ? new LinkedHashSet<Object>() : new ArrayList<Object>();
        for (Object row : snapshot(subQuery.getEntityClass())) {
            if (matches(row, subQuery.getRestriction())) {
                values.add(normalize(property(row, subQuery.getColumn().getName())));
            }
        }
        return values;
    }

    private static boolean contains(Collection<?> values, Object value) {
        if (values == null) {
            return false;
        }
        for (Object candidate : values) {
            if (equal(value, normalize(candidate))) {
                return true;
            }
        }
        return false;
    }

    private static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    /**
     * Types stored as integers, and enums with toInteger(), compare by their integer.
     */
    private static Object normalize(Object value) {
        if (value instanceof IntegerType) {
            return ((IntegerType) value).toInteger();
        }
        if (value instanceof Enum) {
            try {
                Method toInteger = value.getClass().getMethod("toInteger");
                return toInteger.invoke(value);
            } catch (NoSuchMethodException e) {
                return value;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    static Object property(Object row, String name) {
        if (row == null || name == null) {
            return null;
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                Method method = row.getClass().getMethod(getter);
                return method.invoke(row);
            } catch (NoSuchMethodException ignore) {
                // try the next form
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException ignore) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no column " + name + " in " + row.getClass().getSimpleName());
    }
}
