package com.fr.decision.authority.checker;

import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * Stand-in for the platform's SPI that seeds initial authority data when the authority store starts.
 */
public interface AuthorityInitialDataChecker {

    void run(ControllerSession currentControllerSession) throws Exception;
}
