package com.fr.decision.webservice.v10.user.event;

import com.fr.decision.authority.data.User;
import com.fr.event.Event;

/**
 * Stand-in for the platform's event fired with an administrator when one is created.
 */
public enum AdminInitEvent implements Event<User> {
    ADD
}
