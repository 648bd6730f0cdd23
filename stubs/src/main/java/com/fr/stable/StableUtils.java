package com.fr.stable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's path and join helpers.
 */
public class StableUtils {

    /**
     * Joins the non-empty parts with single "/" separators, keeping a leading "/" of the first.
     */
    public static String pathJoin(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                while (sb.length() > 1 && sb.charAt(sb.length() - 1) == '/') {
                    sb.setLength(sb.length() - 1);
                }
                int i = 0;
                while (i < part.length() && part.charAt(i) == '/') {
                    i++;
                }
                part = part.substring(i);
                if (sb.charAt(sb.length() - 1) != '/') {
                    sb.append('/');
                }
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Splits on "/" and "\", dropping empty segments, so "/a//b" gives {"a", "b"}.
     */
    public static String[] pathSplit(String path) {
        List<String> result = new ArrayList<>();
        if (path != null) {
            for (String s : path.split("[/\\\\]")) {
                if (!s.isEmpty()) {
                    result.add(s);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }
}
