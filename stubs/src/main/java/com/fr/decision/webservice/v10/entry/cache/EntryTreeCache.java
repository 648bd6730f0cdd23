package com.fr.decision.webservice.v10.entry.cache;

/**
 * Stand-in for the platform's cache of the directory tree; the stand-in caches nothing, so a refresh has
 * nothing to drop.
 */
public class EntryTreeCache {
}
