package com.fr.web;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's browser of a request; every browser is served alike here.
 */
public class Browser {

    private Browser() {
    }

    public static Browser resolve(HttpServletRequest request) {
        return new Browser();
    }
}
