package com.fr.security.encryption.transmission;

/**
 * Stand-in for the platform's choice of how the front end encrypts what it sends.
 */
public class TransmissionEncryptors {
    private static final TransmissionEncryptors INSTANCE = new TransmissionEncryptors();

    public static TransmissionEncryptors getInstance() {
        return INSTANCE;
    }

    /**
     * The platform's default, RSA.
     */
    public TransmissionEncryption getCurrentTransmissionEncryption() {
        return TransmissionEncryption.RSA;
    }
}
