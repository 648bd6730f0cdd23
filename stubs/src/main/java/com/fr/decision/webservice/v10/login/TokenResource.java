package com.fr.decision.webservice.v10.login;

/**
 * Stand-in for the platform's places a login token is read from.
 */
public enum TokenResource {
    COOKIE, HEADER, PARAMETER
}
