package com.fr.decision.authority.controller.provider.expander;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

/**
 * Stand-in for the platform's SPI through which a plug-in stores extra data of directory entries
 * of one expand type.
 */
public interface AuthorityExpanderProvider<R, E> {

    int getExpandType();

    Class<E> getEntityClass();

    Class<R> getDataRecordClass();

    BaseDAO<E> createExpandDataDAO(DAOSession daoSession);

    R convertToDataRecord(E entity);

    E convertToDataEntity(R record);

    QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition);
}
