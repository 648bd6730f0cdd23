package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.impl.FineUI;

/**
 * Stand-in for the platform's web component shared by its single pages.
 */
public class CommonComponent extends AssembleComponent {

    public static final CommonComponent KEY = new CommonComponent();

    private CommonComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{FineUI.KEY};
    }
}
