package com.fr.decision.authority.event;

import com.fr.event.Event;

/**
 * Stand-in for the platform's event fired with the id of a BI package whose authority records go.
 */
public enum PackageAuthorityRecordEvent implements Event<String> {
    DELETE
}
