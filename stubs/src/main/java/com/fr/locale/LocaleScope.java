package com.fr.locale;

/**
 * Stand-in for the platform's locale scopes: texts for the server or for the web pages.
 */
public enum LocaleScope {
    SERVER, WEB
}
