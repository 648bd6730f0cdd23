package com.fr.decision.authority.controller;

import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's authority controller over a tree of authority entities.
 */
public interface AuthorityController<T> {

    T getById(String id) throws Exception;

    List<T> find(QueryCondition condition) throws Exception;

    List<T> findChildren(String id, QueryCondition condition) throws Exception;

    Set<String> findAllChildrenId(String id) throws Exception;

    T findParent(String id) throws Exception;

    Set<String> findAllParentId(String id) throws Exception;
}
