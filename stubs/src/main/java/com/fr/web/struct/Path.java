package com.fr.web.struct;

import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ParserType;

/**
 * Stand-in for the platform's path of a web resource: a class-path file, or a TextGenerator class
 * (FileType.CLASS), and how its text is parsed.
 */
public abstract class Path {

    private final String path;
    private final FileType fileType;
    private final ParserType parserType;

    protected Path(String path, FileType fileType, ParserType parserType) {
        this.path = path;
        this.fileType = fileType;
        this.parserType = parserType;
    }

    public String getPath() {
        return path;
    }

    public FileType getFileType() {
        return fileType;
    }

    public ParserType getParserType() {
        return parserType;
    }
}
