/*
 * Declares a singleton web component, reachable as KEY, that pairs the privilege script with the
 * same single.bi stylesheet used by the directory and user components. refer names three
 * components: the decision BI constant, the common config constant and, unlike those two siblings,
 * the business configure component. children comes from the Registry entries for this class, and
 * the private constructor keeps KEY the only instance.
 */
package com.fr.decision.extension.solberix;

import com.solberix.conf.internalimp.component.BusinessConfigureComponent;
import com.solberix.conf.internalimp.component.CommonConfConstantComponent;
import com.fr.decision.webservice.start.DecisionBIConstant;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class BIPrivilegeComponent extends AssembleComponent {

    public static final BIPrivilegeComponent KEY = new BIPrivilegeComponent();

    private BIPrivilegeComponent() {

    }

    @Override
    public Atom[] refer() {
        return new Atom[]{
                DecisionBIConstant.KEY,
                CommonConfConstantComponent.KEY,
                BusinessConfigureComponent.KEY
        };
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/decision/web/resources/dist/privilege.bi.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/decision/web/resources/dist/single.bi.min.css");
    }

    @Override
    public Atom[] children() {

        return Registry.getChildren(BIPrivilegeComponent.class);
    }
}
