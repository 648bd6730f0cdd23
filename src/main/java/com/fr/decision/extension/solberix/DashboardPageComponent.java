/*
 * Declares the singleton dashboard page web component, KEY, pairing the bi.dashboard script and
 * stylesheet with the components it refers to. children returns the Registry entries for this
 * class.
 */
package com.fr.decision.extension.solberix;

import com.solberix.foundation.api.web.component.AssembleComponentFactory;
import com.fr.decision.web.CommonComponent;
import com.fr.decision.webservice.start.DecisionBIConstant;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.Material;

public class DashboardPageComponent extends AssembleComponent {

    public static final DashboardPageComponent KEY = new DashboardPageComponent();

    private DashboardPageComponent() {}

    @Override
    public Atom[] refer() {
        // Same references as the dashboard management component plus DecisionBIConstant.KEY. The
        // business configure entry is obtained from AssembleComponentFactory each time refer runs.
        return new Atom[]{
                CommonComponent.KEY,
                Material.KEY,
                AssembleComponentFactory.getBusinessConfigureComponent(),
                DecisionBIConstant.KEY
        };
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/decision/web/resources/dist/bi.dashboard.min.js");
    }

    @Override
    public StylePath style() {
        // Built with ParserType.DYNAMIC, like the management component's stylesheet, unlike the
        // single.bi stylesheet of the directory, privilege and user components.
        return StylePath.build("/com/fr/decision/web/resources/dist/bi.dashboard.min.css", ParserType.DYNAMIC);
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(DashboardPageComponent.class);
    }
}
