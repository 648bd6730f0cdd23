package com.fr.decision.copyright;

/**
 * Stand-in for the platform's builder of the copyright links that carry tracking parameters.
 */
public abstract class AbstractCopyrightBuilder {

    public abstract boolean isPriority();

    public abstract String joinReportCopyrightURL(String url) throws Exception;

    public abstract String joinPlatformCopyrightURL(String url) throws Exception;

    protected String joinCopyrightURL(String url, String source, String medium, String campaign) {
        return url + (url.contains("?") ? "&" : "?") + "utm_source=" + source + "&utm_medium=" + medium
                + "&utm_campaign=" + campaign;
    }
}
