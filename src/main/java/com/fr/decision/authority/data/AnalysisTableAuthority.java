/*
 * Holds authority data for one analysis business table, together with a map from authority type to
 * AcceptedAuthoritySource. The table object is its identity, and the id it reports is the table's
 * name.
 */
package com.fr.decision.authority.data;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AnalysisTableAuthority extends BaseAuthority {
    private FineBusinessTable analysisTable;
    private Map<AuthorityType, AcceptedAuthoritySource> acceptedRoleIds = new HashMap<>(0);

    public FineBusinessTable getAnalysisTable() {
        return analysisTable;
    }

    public void setAnalysisTable(FineBusinessTable analysisTable) {
        this.analysisTable = analysisTable;
    }

    public AnalysisTableAuthority analysisTable(FineBusinessTable analysisTable) {
        this.setAnalysisTable(analysisTable);
        return this;
    }

    public Map<AuthorityType, AcceptedAuthoritySource> getAcceptedRoleIds() {
        return acceptedRoleIds;
    }

    public void setAcceptedRoleIds(Map<AuthorityType, AcceptedAuthoritySource> acceptedRoleIds) {
        this.acceptedRoleIds = acceptedRoleIds;
    }

    /**
     * The id is derived from the table name, so analysisTable must be set before this is called;
     * setId below cannot change it and only logs an error.
     */
    public String getId() {
        return analysisTable.getName();
    }

    public void setId(String id) {
        FineLoggerFactory.getLogger().error("set id not supported.");
    }

    @Override
    public boolean equals(Object object) {
        // Equality and hashCode both rest on analysisTable alone and ignore acceptedRoleIds, so
        // two instances for the same table compare equal.
        return (object instanceof AnalysisTableAuthority) && Objects.equals(analysisTable, ((AnalysisTableAuthority) object).analysisTable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(analysisTable);
    }
}
