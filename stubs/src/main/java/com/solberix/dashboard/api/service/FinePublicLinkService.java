package com.solberix.dashboard.api.service;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BI engine's public link service, over the dashboards' public links: checks a
 * link against a dashboard, and signs visitors in to password-protected links with tokens.
 */
public class FinePublicLinkService {
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /**
     * Whether the dashboard has a public link with exactly this uri.
     */
    public boolean checkLink(String link, ReportIndex reportIndex) {
        return reportIndex != null && reportIndex.getPublicLink() != null && Objects.equals(link, reportIndex.getPublicLink().getUri());
    }

    public boolean isPublicLinkAuthShutdown(ReportIndex reportIndex) {
        return reportIndex.getPublicLink() != null && reportIndex.getPublicLink().isShutdown();
    }

    /**
     * Whether the token was given by login for this dashboard.
     */
    public boolean tokenCheck(String token, String reportId) {
        return token != null && Objects.equals(tokens.get(token), reportId);
    }

    public String getErrorHtml() {
        return "<!DOCTYPE html><html><body><p>The public link does not exist or has been shut down.</p></body></html>";
    }

    /**
     * Signs in to the dashboard's public link: a new token when the link exists and the password
     * opens it, else null.
     */
    public String login(String reportId, String password) {
        ReportIndex report = FineDecisionAdaptProviderFactory.getDecisionAdaptBIProvider().getReportIndexByIdWhenSessionOpen(reportId);
        if (report == null || report.getPublicLink() == null || report.getPublicLink().isShutdown()
                || !report.getPublicLink().checkPassword(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, reportId);
        return token;
    }
}
