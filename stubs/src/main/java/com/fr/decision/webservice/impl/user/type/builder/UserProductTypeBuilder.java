package com.fr.decision.webservice.impl.user.type.builder;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's builder of the product keys a user gets, kept in descending
 * priority.
 */
public abstract class UserProductTypeBuilder {
    private static final List<UserProductTypeBuilder> BUILDERS = new ArrayList<UserProductTypeBuilder>();

    /**
     * Registers the builder once.
     */
    public static synchronized void register(UserProductTypeBuilder builder) {
        if (!BUILDERS.contains(builder)) {
            BUILDERS.add(builder);
            BUILDERS.sort(Comparator.comparingInt(UserProductTypeBuilder::priority).reversed());
        }
    }

    public abstract Set<ExtraPropertyKey> generateUserExtraProperties(User user);

    public abstract int priority();
}
