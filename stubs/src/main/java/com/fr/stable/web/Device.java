package com.fr.stable.web;

/**
 * Stand-in for the platform's kind of client device a request comes from.
 */
public enum Device {
    PC, PAD, PHONE;

    public boolean isMobile() {
        return this != PC;
    }
}
