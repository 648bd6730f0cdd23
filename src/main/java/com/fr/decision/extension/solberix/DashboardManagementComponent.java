/*
 * Declares the singleton dashboard management web component, KEY, pairing the bi.template script
 * with its stylesheet and naming the components it refers to. children returns whatever the
 * Registry holds for this class.
 */
package com.fr.decision.extension.solberix;

import com.solberix.foundation.api.web.component.AssembleComponentFactory;
import com.fr.decision.web.CommonComponent;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.Material;

public class DashboardManagementComponent extends AssembleComponent {

    public static final DashboardManagementComponent KEY = new DashboardManagementComponent();

    private DashboardManagementComponent() {

    }

    @Override
    public Atom[] refer() {
        // The business configure component is fetched from AssembleComponentFactory on each call
        // to refer, not read from a fixed KEY.
        return new Atom[]{
                CommonComponent.KEY,
                Material.KEY,
                AssembleComponentFactory.getBusinessConfigureComponent()
        };
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/decision/web/resources/dist/bi.template.min.js");
    }

    @Override
    public StylePath style() {
        // The stylesheet is built with ParserType.DYNAMIC, as in the dashboard page component,
        // whereas the directory, privilege and user components pass only a path.
        return StylePath.build("/com/fr/decision/web/resources/dist/bi.template.min.css", ParserType.DYNAMIC);
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(DashboardManagementComponent.class);
    }
}
