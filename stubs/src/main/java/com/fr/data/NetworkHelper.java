package com.fr.data;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's request helpers.
 */
public class NetworkHelper {

    /**
     * The request parameter of the name, else the request attribute of that name, else null.
     */
    public static String getHTTPRequestParameter(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        if (value == null && request.getAttribute(name) != null) {
            value = String.valueOf(request.getAttribute(name));
        }
        return value;
    }
}
