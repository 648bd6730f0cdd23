package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.GradeAuthority;

/**
 * Stand-in for the platform's controller of grade authority: authority held over roles.
 */
public interface GradeAuthorityController extends DefaultExternalAuthorityController<GradeAuthority> {
}
