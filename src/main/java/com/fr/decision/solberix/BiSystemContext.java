/*
 * Holds one process-wide context that builds both store controllers over a single DAOSession when
 * the class loads. Callers reach the same two controller instances either through the typed
 * getters or through unWrap by class. No state changes after construction.
 */
package com.fr.decision.solberix;

import com.fr.decision.solberix.controller.PackRowFilterController;
import com.fr.decision.solberix.controller.ReportIndexController;
import com.fr.stable.db.session.DAOSession;

/**
 * Hands out the plug-in's controllers over the platform's store.
 */
public class BiSystemContext {
    /**
     * Built eagerly when the class loads, so the session and controllers exist before the first
     * getInstance call and no locking is needed.
     */
    private static final BiSystemContext INSTANCE = new BiSystemContext();

    private final PackRowFilterController packRowFilterController;
    private final ReportIndexController reportIndexController;

    private BiSystemContext() {
        // Both controllers share this one session, so they work against the same store access.
        DAOSession session = new DAOSession();
        packRowFilterController = new PackRowFilterController(session);
        reportIndexController = new ReportIndexController(session);
    }

    public static BiSystemContext getInstance() {
        return INSTANCE;
    }

    public PackRowFilterController getPackRowFilterController() {
        return packRowFilterController;
    }

    public ReportIndexController getReportIndexController() {
        return reportIndexController;
    }

    /**
     * The controller of the given class.
     */
    public <T> T unWrap(Class<T> controllerClass) {
        // Matching is by exact class identity, so a subclass or interface of either controller is
        // not matched and ends in the exception below.
        if (controllerClass == PackRowFilterController.class) {
            return controllerClass.cast(packRowFilterController);
        }
        if (controllerClass == ReportIndexController.class) {
            return controllerClass.cast(reportIndexController);
        }
        // Any other class is rejected rather than answered with null, so a caller asking for an
        // unknown controller fails at once.
        throw new IllegalArgumentException("no controller " + controllerClass.getName());
    }
}
