package com.fr.decision.authority.checker;

import com.fr.decision.authority.session.controller.ControllerSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's key under which plug-ins add initial data checkers; it keeps them and
 * runs them all against a session.
 */
public class AuthorityDataCheckerKey {
    public static final AuthorityDataCheckerKey Key = new AuthorityDataCheckerKey();

    private final List<AuthorityInitialDataChecker> checkers = new CopyOnWriteArrayList<AuthorityInitialDataChecker>();

    public void add(AuthorityInitialDataChecker checker) {
        checkers.add(checker);
    }

    public void runAll() throws Exception {
        ControllerSession session = new ControllerSession();
        for (AuthorityInitialDataChecker checker : checkers) {
            checker.run(session);
        }
    }
}
