/*
 * Combines the grade and batch share controller contracts into one type.
 */
package com.fr.decision.authority.controller;

public interface ShareRoleAuthorityController extends GradeAuthorityController, BatchShareController {
}
