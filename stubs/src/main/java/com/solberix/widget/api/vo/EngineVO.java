package com.solberix.widget.api.vo;

/**
 * Stand-in for the BI engine's description of one engine: its name is the engine type that
 * providers are looked up by, its internal name the engine's own name.
 */
public class EngineVO {
    private final String name;
    private final String internalName;

    public EngineVO(String name, String internalName) {
        this.name = name;
        this.internalName = internalName;
    }

    public String getName() {
        return name;
    }

    public String getInternalName() {
        return internalName;
    }
}
