package com.fr.decision.solberix.data.report;

import java.util.Objects;

/**
 * Stand-in for the BI engine's public link of a dashboard: its uri, whether it is shared, whether
 * it needs a password, and whether public-link access to it has been shut down.
 */
public class ReportPublicLink {
    private String uri;
    private boolean shared;
    private boolean passProtected;
    private String password;
    private boolean shutdown;

    public String getUri() {
        return uri;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isPassProtected() {
        return passProtected;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    /**
     * Whether the given password opens this link; the password itself is never handed out.
     */
    public boolean checkPassword(String password) {
        return !passProtected || Objects.equals(this.password, password);
    }
}
