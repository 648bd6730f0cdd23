package com.fr.decision.authority.controller.personnel;

/**
 * Stand-in for the platform's personnel controller of the acting user, handed to an operator when
 * it builds its controller.
 */
public interface PersonnelController {
}
