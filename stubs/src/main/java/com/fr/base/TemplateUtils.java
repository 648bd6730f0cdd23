/*
 * Rewrites text in one regex pass and looks each ${name} up in a one-entry fixed map; only word
 * characters count as a name.
 */
package com.fr.base;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's text template rendering: each ${name} becomes the value of the
 * platform variable of that name; unknown names are left as they are.
 */
public class TemplateUtils {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}");

    /**
     * The platform's variables; fineServletURL is the address the platform serves at.
     */
    private static final Map<String, String> VARIABLES = Collections.singletonMap("fineServletURL", "/webroot/decision");

    public static String render(String text) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String value = VARIABLES.get(matcher.group(1));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
