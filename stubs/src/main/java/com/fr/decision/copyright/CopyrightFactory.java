package com.fr.decision.copyright;

/**
 * Stand-in for the platform's registry of copyright link builders; the one with priority wins.
 */
public class CopyrightFactory {
    private static AbstractCopyrightBuilder builder;

    public static void register(AbstractCopyrightBuilder copyrightBuilder) {
        if (builder == null || copyrightBuilder.isPriority()) {
            builder = copyrightBuilder;
        }
    }

    public static AbstractCopyrightBuilder getBuilder() {
        return builder;
    }

    public static String getCopyrightURLMedium() {
        return "decision";
    }
}
