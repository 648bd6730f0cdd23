/*
 * Visit detector for the BI dashboard management module, identified by a fixed signal string and
 * by a locale key for its display name.
 */
package com.fr.decision.webservice.impl.privilege.module;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class DashboardManageVisitDetector extends AbstractVisitDetector {

    public static final DashboardManageVisitDetector DASHBOARD_MANAGE = new DashboardManageVisitDetector();

    @Override
    public String signal() {
        return "decision-management-bi-dashboard";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Management_BI_Dashboard";
    }
}
