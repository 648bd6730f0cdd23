package com.solberix.foundation.api.web.component;

import com.fr.web.struct.Atom;
import com.solberix.conf.internalimp.component.BusinessConfigureComponent;

/**
 * Stand-in for the BI engine's factory of its web components.
 */
public class AssembleComponentFactory {

    public static Atom getBusinessConfigureComponent() {
        return BusinessConfigureComponent.KEY;
    }
}
