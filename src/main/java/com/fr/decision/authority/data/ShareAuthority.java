/*
 * Adds nothing to GradeAuthority but a distinct type and a fixed serialVersionUID.
 */
package com.fr.decision.authority.data;

public class ShareAuthority extends GradeAuthority {
    private static final long serialVersionUID = 5282289722282610523L;
}
