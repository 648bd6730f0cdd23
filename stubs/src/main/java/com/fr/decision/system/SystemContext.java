package com.fr.decision.system;

import com.fr.decision.system.bean.BackupNodeBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's system context; holds the backup nodes.
 */
public class SystemContext {
    private static final SystemContext INSTANCE = new SystemContext();

    private final BackupNodeController backupNodeController = new BackupNodeController();

    public static SystemContext getInstance() {
        return INSTANCE;
    }

    public BackupNodeController getBackupNodeController() {
        return backupNodeController;
    }

    /**
     * The backup nodes, by id.
     */
    public static class BackupNodeController {
        private final Map<String, BackupNodeBean> nodes = new ConcurrentHashMap<String, BackupNodeBean>();

        public void add(BackupNodeBean node) {
            nodes.put(node.getId(), node);
        }

        public Object getById(String id) {
            return nodes.get(id);
        }
    }
}
