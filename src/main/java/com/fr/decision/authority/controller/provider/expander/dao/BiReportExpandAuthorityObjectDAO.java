/*
 * Data access for BI report authority entities: each method hands its work to the DAOSession given
 * at construction, passing the entity class so the session knows which entity type to act on.
 * Writes go through persist, merge or a condition-based remove. Reads go through find, findOne or
 * findWithTotalCount, all driven by QueryCondition objects that callers build.
 */
package com.fr.decision.authority.controller.provider.expander.dao;

import com.fr.decision.solberix.entity.authority.BiReportExpandAuthorityObjectEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * bi报表的数据库数据访问类
 *
 */
public class BiReportExpandAuthorityObjectDAO extends BaseDAO<BiReportExpandAuthorityObjectEntity> {

    public BiReportExpandAuthorityObjectDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    public void add(BiReportExpandAuthorityObjectEntity biReportExpandAuthorityObjectEntity) throws Exception {
        // New entities go through persist, while update below goes through merge instead.
        this.getSession().persist(biReportExpandAuthorityObjectEntity);
    }

    @Override
    public BiReportExpandAuthorityObjectEntity getById(String id) throws Exception {
        return getSession().getById(id, BiReportExpandAuthorityObjectEntity.class);
    }

    @Override
    public void update(BiReportExpandAuthorityObjectEntity biReportExpandAuthorityObjectEntity) throws Exception {
        this.getSession().merge(biReportExpandAuthorityObjectEntity);
    }

    public void remove(String id) throws Exception {
        // Builds a condition with a single eq restriction on the id column, so removing by id
        // takes the same session path as the condition-based remove below.
        this.getSession().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)), BiReportExpandAuthorityObjectEntity.class);
    }

    public void remove(QueryCondition queryCondition) throws Exception {
        this.getSession().remove(queryCondition, BiReportExpandAuthorityObjectEntity.class);
    }

    public List<BiReportExpandAuthorityObjectEntity> find(QueryCondition queryCondition) throws Exception {
        return this.getSession().find(queryCondition, BiReportExpandAuthorityObjectEntity.class);
    }

    @Override
    public BiReportExpandAuthorityObjectEntity findOne(QueryCondition queryCondition) throws Exception {
        return this.getSession().findOne(queryCondition, BiReportExpandAuthorityObjectEntity.class);
    }

    public DataList<BiReportExpandAuthorityObjectEntity> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // Returns a DataList, which carries the total count of matches alongside the matching
        // entities.
        return this.getSession().findWithTotalCount(queryCondition, BiReportExpandAuthorityObjectEntity.class);
    }
}
