/*
 * Writes three fixed authority objects for the management tree each time run is called with a
 * controller session. Each one goes through the session's authority object DAO, in the order
 * shown. Two entries sit directly under decision-management-root and one under
 * decision-management-maintenance, and all use expand type 1.
 */
package com.fr.decision.extension.solberix;

import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.session.controller.ControllerSession;

public class BiDefaultDataChecker implements AuthorityInitialDataChecker {

    @Override
    public void run(ControllerSession currentControllerSession) throws Exception {

        checkAuthorityObject(currentControllerSession,
                new AuthorityObjectEntity()
                        .id("decision-management-bi-dashboard")
                        .parentId("decision-management-root")
                        .fullPath("decision-management-root")
                        .displayName("Dec-Module-Management_BI_Dashboard")
                        .expandType(1)
                        .sortIndex(101L));

        // fullPath lists the ancestors from the root down to the parent, joined with -_-. That is
        // why this entry under maintenance carries root-_-maintenance, while the root's direct
        // children carry only the root id.
        checkAuthorityObject(currentControllerSession,
                new AuthorityObjectEntity()
                        .id("decision-management-maintenance-bi-notification")
                        .parentId("decision-management-maintenance")
                        .fullPath("decision-management-root-_-decision-management-maintenance")
                        .displayName("BI-Management_Information_Notification")
                        .expandType(1)
                        .sortIndex(6L));

        // Every id here is a fixed string, so repeated runs hand addOrUpdate the same three ids
        // rather than new ones.
        checkAuthorityObject(currentControllerSession,
                new AuthorityObjectEntity()
                        .id("decision-management-bi-resource-handover")
                        .parentId("decision-management-root")
                        .fullPath("decision-management-root")
                        .displayName("BI-Management_Resource_Handover")
                        .expandType(1)
                        .sortIndex(102L));
    }

    private void checkAuthorityObject(ControllerSession controllerSession,
                           AuthorityObjectEntity authorityObjectEntity) throws Exception {
        // Any exception from addOrUpdate propagates out of run uncaught, so entries after a
        // failing one are not written in that run.
        controllerSession.getAuthorityObjectDAO().addOrUpdate(authorityObjectEntity);
    }
}
