package com.fr.web.struct.category;

import com.fr.web.struct.Path;

/**
 * Stand-in for the platform's path of a script.
 */
public class ScriptPath extends Path {

    private ScriptPath(String path, FileType fileType, ParserType parserType) {
        super(path, fileType, parserType);
    }

    public static ScriptPath build(String path) {
        return build(path, FileType.PLAIN);
    }

    public static ScriptPath build(String path, FileType fileType) {
        return build(path, fileType, ParserType.PLAIN);
    }

    public static ScriptPath build(String path, FileType fileType, ParserType parserType) {
        return new ScriptPath(path, fileType, parserType);
    }
}
