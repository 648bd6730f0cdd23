package com.fr.web.struct.category;

/**
 * Stand-in for the platform's ways of parsing a web resource: as it is, or with its variables filled.
 */
public enum ParserType {
    PLAIN, DYNAMIC
}
