/*
 * Reads and writes two BI security switches, whether Python and whether R are enabled, held in
 * BISecurityConfig.
 */
package com.fr.decision.webservice.v10.security;

import com.fr.decision.solberix.config.BISecurityConfig;
import com.fr.decision.webservice.bean.security.BiSecurityBeen;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

/**
 * 单例模式，供service层设置/查询BI安全管理配置
 */
public class BiSecurityService {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile BiSecurityService instance = null;

    public static BiSecurityService getInstance() {
        if (instance == null) {
            synchronized (BiSecurityService.class) {
                if (instance == null) {
                    instance = new BiSecurityService();
                }
            }
        }
        return instance;
    }

    public void setBiSecurity(final BiSecurityBeen bean) {
        // Both flags are set in one configuration update scoped to BISecurityConfig, so they are
        // written together.
        Configurations.update(new WorkerAdaptor(BISecurityConfig.class) {
            @Override
            public void run() {
                BISecurityConfig.getInstance().setPythonValid(bean.isPythonValid());
                BISecurityConfig.getInstance().setRValid(bean.isrValid());
            }
        });
    }

    public BiSecurityBeen getBiSecurity() {
        // A new bean is built on each call from the current config values, so changing it does
        // nothing until it is passed to setBiSecurity.
        BiSecurityBeen bean = new BiSecurityBeen();
        bean.setPythonValid(BISecurityConfig.getInstance().isPythonValid());
        bean.setrValid(BISecurityConfig.getInstance().isRValid());
        return bean;
    }
}
