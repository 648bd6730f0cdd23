/*
 * Holds the share-control switch for dashboards as a platform configuration. The single instance
 * comes from ConfigContext, and isShareControl reads the held value.
 */
package com.fr.decision.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 仪表板分享管控配置
 */
public class DashboardAuthConfig extends DefaultConfiguration {

    /**
     * Off by default: every user may share until it is switched on.
     */
    private Conf<Boolean> shareControl = Holders.simple(false);

    /**
     * ConfigContext supplies the registered instance, so every caller reads the same switch.
     */
    public static DashboardAuthConfig getInstance() {
        return ConfigContext.getConfigInstance(DashboardAuthConfig.class);
    }

    public boolean isShareControl() {
        return shareControl.get();
    }
}
