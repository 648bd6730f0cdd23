/*
 * Passes each call to the session with the entity class, found by walking the subclass's generic
 * superclasses up to BaseDAO's type argument. Removing by id matches the "id" column.
 */
package com.fr.stable.db.dao;

import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Stand-in for the platform's data access object over one entity class of the in-memory store.
 */
public abstract class BaseDAO<T> {
    private final DAOSession session;

    public BaseDAO(DAOSession session) {
        this.session = session;
    }

    protected DAOSession getSession() {
        return session;
    }

    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseDAO.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    public void add(T entity) throws Exception {
        session.persist(entity);
    }

    public void update(T entity) throws Exception {
        session.merge(entity);
    }

    public void addOrUpdate(T entity) throws Exception {
        session.merge(entity);
    }

    public T getById(String id) throws Exception {
        return session.getById(id, getEntityClass());
    }

    public T findOne(QueryCondition condition) throws Exception {
        return session.findOne(condition, getEntityClass());
    }

    public List<T> find(QueryCondition condition) throws Exception {
        return session.find(condition, getEntityClass());
    }

    public void remove(QueryCondition condition) throws Exception {
        session.remove(condition, getEntityClass());
    }

    public void remove(String id) throws Exception {
        session.remove(com.fr.stable.query.QueryFactory.create()
                .addRestriction(com.fr.stable.query.restriction.RestrictionFactory.eq("id", id)), getEntityClass());
    }
}
