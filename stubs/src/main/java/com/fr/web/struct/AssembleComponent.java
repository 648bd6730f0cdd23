package com.fr.web.struct;

/**
 * Stand-in for the platform's page component: the atoms it refers to load before its own files,
 * and the children registered for its class (Registry) after them.
 */
public abstract class AssembleComponent extends Component {

    public Atom[] refer() {
        return new Atom[0];
    }

    public Atom[] children() {
        return Registry.getChildren(getClass());
    }
}
