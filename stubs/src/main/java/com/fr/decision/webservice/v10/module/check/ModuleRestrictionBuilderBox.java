package com.fr.decision.webservice.v10.module.check;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's holder of module restriction builders.
 */
public class ModuleRestrictionBuilderBox {
    private static final List<ModuleRestrictionBuilder> BUILDERS = new CopyOnWriteArrayList<ModuleRestrictionBuilder>();

    public static void register(ModuleRestrictionBuilder builder) {
        BUILDERS.add(builder);
    }

    public static List<ModuleRestrictionBuilder> getBuilders() {
        return BUILDERS;
    }
}
