package com.fr.decision.webservice.utils;

import com.fr.decision.authority.data.personnel.DepRole;

/**
 * Stand-in for the platform's web service helpers.
 */
public class WebServiceUtils {
    private static final String POST_SEPARATOR = "@@@";

    /**
     * The carrier id of a post in a department: "departmentId@@@postId".
     */
    public static String createUniquePostId(String departmentId, String postId) {
        return departmentId + POST_SEPARATOR + postId;
    }

    /**
     * The department and post of a carrier id; an id without a post names the department alone.
     */
    public static DepRole parseUniqueDepartmentPostId(String id) {
        DepRole depRole = new DepRole();
        int index = id.indexOf(POST_SEPARATOR);
        depRole.setDepartmentId(index < 0 ? id : id.substring(0, index));
        depRole.setPostId(index < 0 ? null : id.substring(index + POST_SEPARATOR.length()));
        return depRole;
    }
}
