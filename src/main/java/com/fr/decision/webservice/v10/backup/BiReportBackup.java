/*
 * Backs up and restores the "dashboards" module through the shared module backup base class. The
 * same fixed string is used as the module name, the resource name and the name passed to the base
 * constructor. Rollback looks up a backup node by id and builds the path
 * savePath/backupName/dashboards. It passes that directory to rollbackModule only when the
 * directory exists. A missing node raises a checked Exception, and a missing directory raises a
 * RuntimeException.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StableUtils;

public class BiReportBackup extends BaseModuleBackup {
    public static final String MODULE_NAME = "dashboards";

    public BiReportBackup() {
        super(MODULE_NAME);
    }

    @Override
    public String getResourceName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String backupId) throws Exception {
        BackupNodeBean backupNodeBean = (BackupNodeBean) SystemContext.getInstance().getBackupNodeController().getById(backupId);
        if (backupNodeBean == null) {
            throw new Exception("Non-existent backup node: "+ backupId);
        }
        // For example, save path "/bak" and backup name "b1" give "/bak/b1/dashboards".
        String resourceDir = StableUtils.pathJoin(backupNodeBean.getSavePath(), backupNodeBean.getBackupName(), MODULE_NAME);
        if (!ResourceIOUtils.exist(resourceDir)) {
            throw new RuntimeException("get resource error:" + resourceDir);
        }
        rollbackModule(MODULE_NAME, resourceDir, backupNodeBean);
    }

    @Override
    public String getModuleNameInter() {
        return "BI-Template";
    }

    @Override
    public String getModuleText() {
        // The display text comes from the locale provider under this key. getModuleNameInter
        // instead returns a fixed string that is not localised.
        return InterProviderFactory.getProvider().getLocText("Fine-Dec_BI_Template");
    }
}
