package com.fr.web.struct.category;

import com.fr.web.struct.Path;

/**
 * Stand-in for the platform's path of a stylesheet; EMPTY is no stylesheet.
 */
public class StylePath extends Path {

    public static final StylePath EMPTY = build(null);

    private StylePath(String path, FileType fileType, ParserType parserType) {
        super(path, fileType, parserType);
    }

    public static StylePath build(String path) {
        return build(path, ParserType.PLAIN);
    }

    public static StylePath build(String path, ParserType parserType) {
        return build(path, FileType.PLAIN, parserType);
    }

    public static StylePath build(String path, FileType fileType, ParserType parserType) {
        return new StylePath(path, fileType, parserType);
    }
}
