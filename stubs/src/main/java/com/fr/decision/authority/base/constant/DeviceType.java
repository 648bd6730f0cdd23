package com.fr.decision.authority.base.constant;

/**
 * Stand-in for the platform's devices a directory entry shows on, as bits: 1 PC, 2 pad, 4 phone.
 */
public final class DeviceType {
    private final int value;

    private DeviceType(int value) {
        this.value = value;
    }

    public static DeviceType fromInteger(int value) {
        return new DeviceType(value);
    }

    public int toInteger() {
        return value;
    }
}
