package com.fr.decision.authority.base.constant;

/**
 * Stand-in for the platform's role kinds that an authority record is held by.
 */
public enum RoleType {
    NONE(0), USER(1), DEP(2), CUSTOM(3), POST(4);

    private final int value;

    RoleType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    public static RoleType fromInteger(int value) {
        for (RoleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
