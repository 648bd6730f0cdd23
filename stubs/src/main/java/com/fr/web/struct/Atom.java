package com.fr.web.struct;

/**
 * Stand-in for the platform's web resource unit: a component that pages refer to or hold.
 */
public interface Atom {
}
