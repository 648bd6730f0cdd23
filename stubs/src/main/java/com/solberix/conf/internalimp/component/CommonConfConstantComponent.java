package com.solberix.conf.internalimp.component;

import com.fr.web.struct.Atom;

/**
 * Stand-in for the BI engine's web component of common configuration constants.
 */
public class CommonConfConstantComponent implements Atom {
    public static final CommonConfConstantComponent KEY = new CommonConfConstantComponent();

    private CommonConfConstantComponent() {
    }
}
