package com.fr.decision.system.bean;

/**
 * Stand-in for the platform's backup node: a backup stored as folder backupName under savePath.
 */
public class BackupNodeBean {
    private String id;
    private String savePath;
    private String backupName;

    public BackupNodeBean() {
    }

    public BackupNodeBean(String id, String savePath, String backupName) {
        this.id = id;
        this.savePath = savePath;
        this.backupName = backupName;
    }

    public String getId() {
        return id;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getBackupName() {
        return backupName;
    }
}
