package com.fr.cache.type;

/**
 * Stand-in for the platform's attachment scopes.
 */
public enum AttachmentScope {
    HOLDER
}
