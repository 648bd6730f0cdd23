package com.fr.decision.webservice.bean;

import java.io.Serializable;

/**
 * Stand-in for the platform's base of the beans the REST services exchange.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
