package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of homepage dependency builders.
 */
public class TransferHomePageDependencyFactory {
    private static final List<TransferHomePageDependencyBuilder> BUILDERS = new CopyOnWriteArrayList<TransferHomePageDependencyBuilder>();

    public static void register(TransferHomePageDependencyBuilder builder) {
        BUILDERS.add(builder);
    }

    /**
     * The builder that accepts the homepage type, or null.
     */
    public static TransferHomePageDependencyBuilder getBuilder(HomePageType homePageType) {
        for (TransferHomePageDependencyBuilder builder : BUILDERS) {
            if (builder.acceptHomePageType(homePageType)) {
                return builder;
            }
        }
        return null;
    }
}
