/*
 * Declares the web component that bundles the decision BI script and stylesheet, and names the two
 * atoms it refers to so they are assembled with it; only the stylesheet goes through the DYNAMIC
 * parser.
 */
package com.fr.decision.webservice.start;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.FineUI;

public class DecisionBiComponent extends AssembleComponent {
    /**
     * This is the single shared instance; the constructor is private, so this key is how the
     * component is referenced.
     */
    public static final DecisionBiComponent KEY = new DecisionBiComponent();

    @Override
    public Atom[] refer() {
        return new Atom[]{FineUI.KEY, DecisionBIConstant.KEY};
    }

    private DecisionBiComponent() {

    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/decision/web/resources/dist/decision.bi.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/decision/web/resources/dist/decision.bi.min.css", ParserType.DYNAMIC);
    }
}
