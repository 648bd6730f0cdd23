/*
 * Plugs BI report authority objects into the authority expander framework. It returns a fixed
 * expand type code, names the entity and record classes, and creates the DAO on a session the
 * caller supplies. Records and entities are converted both ways by copying id and templateId.
 * Query conditions written against record columns become entity conditions by renaming their
 * restriction columns through MAPPER.
 */
package com.fr.decision.authority.controller.provider.expander;

import com.fr.decision.authority.controller.provider.expander.dao.BiReportExpandAuthorityObjectDAO;
import com.fr.decision.base.data.ColumnMapper;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.solberix.entity.authority.BiReportExpandAuthorityObjectEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;

/**
 * bi报表的授权拓展类
 *
 */
public class BiReportExpander implements AuthorityExpanderProvider<BiReportExpandRecord, BiReportExpandAuthorityObjectEntity> {

    /**
     * Lists id and templateId each twice, so the record and the entity use the same two column
     * names; its map drives the renaming in convertToEntityQueryCondition.
     */
    private static final ColumnMapper MAPPER = new ColumnMapper(
            new String[]{"id", "id", "templateId", "templateId"});

    public int getExpandType() {
        return 201;
    }

    public Class<BiReportExpandAuthorityObjectEntity> getEntityClass() {
        return BiReportExpandAuthorityObjectEntity.class;
    }

    public Class<BiReportExpandRecord> getDataRecordClass() {
        return BiReportExpandRecord.class;
    }

    public BaseDAO<BiReportExpandAuthorityObjectEntity> createExpandDataDAO(DAOSession daoSession) {
        return new BiReportExpandAuthorityObjectDAO(daoSession);
    }

    @Override
    public BiReportExpandRecord convertToDataRecord(BiReportExpandAuthorityObjectEntity entity) {
        return new BiReportExpandRecord().id(entity.getId()).templateId(entity.getTemplateId());
    }

    @Override
    public BiReportExpandAuthorityObjectEntity convertToDataEntity(BiReportExpandRecord reportExpandRecord) {
        return new BiReportExpandAuthorityObjectEntity().id(reportExpandRecord.getId()).templateId(reportExpandRecord.getTemplateId());
    }

    public QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition) {
        // A null condition yields a new empty one from QueryFactory.create(), so callers get a
        // condition instead of null.
        return dataRecordQueryCondition != null ? dataRecordQueryCondition.convertRestrictionColumnNames(MAPPER.getMap()) : QueryFactory.create();
    }
}
