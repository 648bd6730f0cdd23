package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stand-in for the platform's SPI that backs up and restores one module's resources, kept in the
 * workspace folder of the module's resource name.
 */
public abstract class BaseModuleBackup {
    private static final Map<String, BaseModuleBackup> BACKUPS = new ConcurrentHashMap<String, BaseModuleBackup>();

    private final String moduleName;

    public BaseModuleBackup(String moduleName) {
        this.moduleName = moduleName;
    }

    public static void register(BaseModuleBackup backup) {
        BACKUPS.put(backup.getModuleName(), backup);
    }

    public static BaseModuleBackup get(String moduleName) {
        return BACKUPS.get(moduleName);
    }

    public abstract String getResourceName();

    public abstract String getModuleName();

    public abstract void rollback(String backupId) throws Exception;

    public abstract String getModuleNameInter();

    public abstract String getModuleText();

    /**
     * Copies the backed-up folder (a workspace path) over the module's resource folder.
     */
    protected void rollbackModule(String module, String resourceDir, BackupNodeBean node) throws Exception {
        String root = WorkContext.getCurrent().getPath();
        Path from = new File(StableUtils.pathJoin(root, resourceDir)).toPath();
        Path to = new File(StableUtils.pathJoin(root, getResourceName())).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
