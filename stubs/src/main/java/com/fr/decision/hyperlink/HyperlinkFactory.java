package com.fr.decision.hyperlink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of help-link providers; the one of highest priority wins.
 */
public class HyperlinkFactory {
    private static final List<HyperlinkProvider> PROVIDERS = new CopyOnWriteArrayList<HyperlinkProvider>();

    public static void register(HyperlinkProvider provider) {
        PROVIDERS.add(provider);
    }

    /**
     * The help-link kind of the provider of highest priority, or null.
     */
    public static String getCloudCenterKind() {
        HyperlinkProvider chosen = null;
        for (HyperlinkProvider provider : PROVIDERS) {
            if (chosen == null || provider.priority() > chosen.priority()) {
                chosen = provider;
            }
        }
        return chosen == null ? null : chosen.cloudCenterKind();
    }
}
