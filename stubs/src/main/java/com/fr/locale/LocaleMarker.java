package com.fr.locale;

/**
 * Stand-in for the platform's marker of a locale bundle path and its scope.
 */
public class LocaleMarker {

    private final String path;
    private final LocaleScope scope;

    private LocaleMarker(String path, LocaleScope scope) {
        this.path = path;
        this.scope = scope;
    }

    public static LocaleMarker create(String path, LocaleScope scope) {
        return new LocaleMarker(path, scope);
    }

    public String getPath() {
        return path;
    }

    public LocaleScope getScope() {
        return scope;
    }
}
