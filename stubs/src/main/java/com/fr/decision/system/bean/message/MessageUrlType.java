package com.fr.decision.system.bean.message;

/**
 * Stand-in for the platform's kinds of message links.
 */
public enum MessageUrlType {
    NONE, MODULE, GROUP
}
