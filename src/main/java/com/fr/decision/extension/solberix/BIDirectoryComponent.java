/*
 * Declares a singleton web component, reachable as KEY, that pairs the directory script with the
 * shared single.bi stylesheet. refer names the decision BI constant and common config constant
 * components this one refers to. children returns whatever the Registry holds for this class, so
 * sub-components are registered there rather than listed here. The private constructor keeps KEY
 * the only instance.
 */
package com.fr.decision.extension.solberix;

import com.solberix.conf.internalimp.component.CommonConfConstantComponent;
import com.fr.decision.webservice.start.DecisionBIConstant;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class BIDirectoryComponent extends AssembleComponent {
    public static final BIDirectoryComponent KEY = new BIDirectoryComponent();

    private BIDirectoryComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{
                DecisionBIConstant.KEY,
                CommonConfConstantComponent.KEY
        };
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/decision/web/resources/dist/directory.bi.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/decision/web/resources/dist/single.bi.min.css");
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(BIDirectoryComponent.class);
    }
}
