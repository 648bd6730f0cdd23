/*
 * Joins grade authority and batch sharing for analysis-table share roles.
 */
package com.fr.decision.authority.controller;

public interface AnalysisTableShareRoleAuthorityController extends GradeAuthorityController, BatchShareController {
}
