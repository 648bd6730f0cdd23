package com.fr.decision.authority.base.constant;

/**
 * Stand-in for the platform's authority values: granted, refused, or not set.
 */
public enum AuthorityValue {
    NONE(0), ACCEPT(1), REJECT(2);

    private final int value;

    AuthorityValue(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    public static AuthorityValue fromInteger(int value) {
        for (AuthorityValue authorityValue : values()) {
            if (authorityValue.value == value) {
                return authorityValue;
            }
        }
        return NONE;
    }
}
