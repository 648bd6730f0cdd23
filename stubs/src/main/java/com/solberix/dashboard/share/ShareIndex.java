package com.solberix.dashboard.share;

/**
 * Stand-in for the BI engine's share setting of a dashboard: whose data authority applies when
 * others open it.
 */
public class ShareIndex {
    private final String id;
    private final ShareType shareType;

    public ShareIndex(String id, ShareType shareType) {
        this.id = id;
        this.shareType = shareType;
    }

    public String getId() {
        return id;
    }

    public ShareType getShareType() {
        return shareType;
    }

    /**
     * The viewer's own data authority (0) or the creator's (1).
     */
    public enum ShareType {
        VIEWER(0), CREATOR(1);

        private final int type;

        ShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static ShareType fromType(int type) {
            return type == CREATOR.type ? CREATOR : VIEWER;
        }
    }
}
