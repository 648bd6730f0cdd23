package com.solberix.dashboard.api;

/**
 * Stand-in for the BI engine's way of opening a dashboard entry: to view it or to edit it.
 */
public enum FineReportEntryType {
    VIEW, EDIT;

    /**
     * The type of the given ordinal; anything else views.
     */
    public static FineReportEntryType getEntryType(int type) {
        return type == EDIT.ordinal() ? EDIT : VIEW;
    }
}
