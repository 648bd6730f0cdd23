package com.fr.web.struct;

import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.util.List;

/**
 * Stand-in for the platform's files of one page in load order, split into scripts and stylesheets.
 */
public class PathGroup {

    private final List<Path> paths;

    public PathGroup(List<Path> paths) {
        this.paths = paths;
    }

    public ScriptPath[] toScriptPathGroup() {
        return paths.stream().filter(p -> p instanceof ScriptPath).toArray(ScriptPath[]::new);
    }

    public StylePath[] toStylePathGroup() {
        return paths.stream().filter(p -> p instanceof StylePath).toArray(StylePath[]::new);
    }
}
