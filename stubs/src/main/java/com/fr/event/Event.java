package com.fr.event;

/**
 * Stand-in for the platform's event: a key that listeners register under and that is fired with a
 * payload of type T.
 */
public interface Event<T> {
}
