package com.fr.web.struct.category;

/**
 * Stand-in for the platform's kinds of web resource: a class-path file, or a TextGenerator class name.
 */
public enum FileType {
    PLAIN, CLASS
}
