package com.fr.decision.authority.data;

/**
 * Stand-in for the platform's grade authority entity: a role (user, department role or custom role)
 * that authority over other roles is granted on.
 */
public class GradeAuthority extends BaseAuthority {
    private static final long serialVersionUID = 1L;
}
