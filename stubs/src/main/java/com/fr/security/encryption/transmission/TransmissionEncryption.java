package com.fr.security.encryption.transmission;

/**
 * Stand-in for the platform's transmission encryption kinds, by type number.
 */
public enum TransmissionEncryption {
    RSA(1);

    private final int type;

    TransmissionEncryption(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
