package com.solberix.config;

/**
 * Stand-in for the BI engine's importance level of a system parameter.
 */
public enum BISystemParamLevel {
    LOW(1), HIGH(2), HIGHEST(3);

    private final int level;

    BISystemParamLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
