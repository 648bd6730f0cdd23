package com.fr.locale;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's locale text provider, answering from the platform's own bundle
 * (com/fr/locale/platform) and the bundles registered with it.
 */
public class InterProviderFactory {

    private static final InterProviderFactory PROVIDER = new InterProviderFactory();

    private static final CopyOnWriteArrayList<String> BUNDLES = new CopyOnWriteArrayList<>(new String[]{"com.fr.locale.platform"});

    public static InterProviderFactory getProvider() {
        return PROVIDER;
    }

    /**
     * Adds a bundle base name such as "com/fr/x/i18n/server"; the host calls it for each path an
     * activator adds. A name given twice is kept once.
     */
    public static void register(String baseName) {
        BUNDLES.addIfAbsent(baseName.replace('/', '.'));
    }

    /**
     * Answers from the first bundle (the platform's, then the registered ones) that has the key,
     * else the key itself, with {0}-style placeholders filled from args.
     */
    public String getLocText(String key, String... args) {
        String text = key;
        for (String name : BUNDLES) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(name);
                if (bundle.containsKey(key)) {
                    text = bundle.getString(key);
                    break;
                }
            } catch (MissingResourceException ignored) {
                // A bundle that is not on the class path answers nothing.
            }
        }
        return args.length == 0 ? text : MessageFormat.format(text, (Object[]) args);
    }
}
