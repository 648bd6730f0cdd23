/*
 * Holds the share-control switch for analysis tables as a platform configuration. The single
 * instance comes from ConfigContext, and isShareControl reads the held value.
 */
package com.fr.decision.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 分析表分享管控配置
 */
public class AnalysisTableAuthConfig extends DefaultConfiguration {

    /**
     * Off by default: every user may share until it is switched on.
     */
    private Conf<Boolean> shareControl = Holders.simple(false);

    /**
     * ConfigContext supplies the registered configuration instance, so callers never construct
     * this class themselves.
     */
    public static AnalysisTableAuthConfig getInstance() {
        return ConfigContext.getConfigInstance(AnalysisTableAuthConfig.class);
    }

    public boolean isShareControl() {
        return shareControl.get();
    }
}
