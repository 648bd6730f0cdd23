package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtraPropertyKey;

/**
 * Stand-in for the platform's key of a user product type, stored as a user's extra property.
 */
public abstract class UserProductTypeKey extends ExtraPropertyKey {

    /**
     * The key of the given key string, as read back from the store.
     */
    public static UserProductTypeKey of(final String key) {
        return new UserProductTypeKey() {
            @Override
            public String getKey() {
                return key;
            }
        };
    }
}
