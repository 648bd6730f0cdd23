package com.fr.workspace;

import java.io.File;

/**
 * Stand-in for the platform's current workspace: the folder named by the system property
 * "workspace.dir", by default a folder under java.io.tmpdir.
 */
public class WorkContext {

    private final String path;

    private WorkContext(String path) {
        this.path = path;
    }

    public static WorkContext getCurrent() {
        return new WorkContext(System.getProperty("workspace.dir",
                new File(System.getProperty("java.io.tmpdir"), "plugin-workspace").getPath()));
    }

    public String getPath() {
        return path;
    }
}
