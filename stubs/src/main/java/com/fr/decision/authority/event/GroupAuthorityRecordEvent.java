package com.fr.decision.authority.event;

import com.fr.event.Event;

/**
 * Stand-in for the platform's event fired with the id of a BI group whose authority records go.
 */
public enum GroupAuthorityRecordEvent implements Event<String> {
    DELETE
}
