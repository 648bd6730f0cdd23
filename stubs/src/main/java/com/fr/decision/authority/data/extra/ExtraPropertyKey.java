package com.fr.decision.authority.data.extra;

/**
 * Stand-in for the platform's key of a user's extra property; keys are equal when their key strings are.
 */
public abstract class ExtraPropertyKey {

    public abstract String getKey();

    @Override
    public final boolean equals(Object o) {
        return o instanceof ExtraPropertyKey && getKey().equals(((ExtraPropertyKey) o).getKey());
    }

    @Override
    public final int hashCode() {
        return getKey().hashCode();
    }
}
