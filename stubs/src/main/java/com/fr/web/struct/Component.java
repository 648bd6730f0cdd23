package com.fr.web.struct;

import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * Stand-in for the platform's web component: one script and one stylesheet, none by default.
 */
public abstract class Component implements Atom {

    public ScriptPath script() {
        return null;
    }

    public StylePath style() {
        return null;
    }
}
