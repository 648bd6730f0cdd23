package com.solberix.conf.internalimp.component;

import com.fr.web.struct.Atom;

/**
 * Stand-in for the BI engine's web component of the business configuration pages.
 */
public class BusinessConfigureComponent implements Atom {
    public static final BusinessConfigureComponent KEY = new BusinessConfigureComponent();

    private BusinessConfigureComponent() {
    }
}
