/*
 * Adds to the default external authority controller for dashboards one query operation that, for a
 * user id, maps report indexes to the source of that user's share authority.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.DashboardAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.stable.db.annotation.DataOperatorAction;

import java.util.Map;

public interface DashboardAuthorityController extends DefaultExternalAuthorityController<DashboardAuthority> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Map<ReportIndex, AcceptedAuthoritySource> getUserAllShareDashboards(String userId) throws Exception;
}
