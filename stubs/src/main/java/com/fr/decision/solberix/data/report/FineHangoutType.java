package com.fr.decision.solberix.data.report;

/**
 * Stand-in for the BI engine's mount state of a dashboard: applying to be mounted into the
 * platform's directory, mounted there, or not mounted. The declaration order is the order in
 * which dashboard lists group them.
 */
public enum FineHangoutType {
    APPLYING, HANGOUT, NORMAL
}
