/*
 * Serializable holder that pairs a dashboard's ReportIndex with the UserDetailInfoBean of a user.
 * Besides the plain setters, userInfo and reportIndex are fluent setters that return this, so a
 * bean can be filled in one chain, e.g. new BiDashBoardBean().userInfo(u).reportIndex(r).
 */
package com.fr.decision.webservice.bean.dashboard;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;

import java.io.Serializable;

public class BiDashBoardBean implements Serializable {
    private static final long serialVersionUID = 2115536942320967519L;
    private UserDetailInfoBean userInfo;
    private ReportIndex reportIndex;

    public BiDashBoardBean() {
    }

    public UserDetailInfoBean getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserDetailInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * This goes through setUserInfo rather than the field, so a subclass override of the setter
     * also applies here.
     */
    public BiDashBoardBean userInfo(UserDetailInfoBean userInfo) {
        this.setUserInfo(userInfo);
        return this;
    }

    public ReportIndex getReportIndex() {
        return this.reportIndex;
    }

    public void setReportIndex(ReportIndex reportIndex) {
        this.reportIndex = reportIndex;
    }

    public BiDashBoardBean reportIndex(ReportIndex reportIndex) {
        this.setReportIndex(reportIndex);
        return this;
    }
}
