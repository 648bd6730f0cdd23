package com.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.Status;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Stand-in for the BI engine's query settings, which it lists in the platform's settings under the
 * category "engine" (PlatformConfigSettingProvider); kept by the platform's configuration context.
 */
public class EngineQueryConfig extends DefaultConfiguration {
    @Identifier(name = "BI-Query_Timeout")
    @BISystemParam(level = BISystemParamLevel.HIGH, max = 600, min = 1)
    private Conf<Integer> queryTimeout = Holders.simple(60);
    @Identifier(name = "BI-Query_Cache", restart = true)
    @BISystemParam
    private Conf<Boolean> cacheEnabled = Holders.simple(true);
    @Identifier(status = Status.HIDE)
    @BISystemParam(level = BISystemParamLevel.HIGHEST)
    private Conf<String> workPath = Holders.simple("engine");

    public static EngineQueryConfig getInstance() {
        return ConfigContext.getConfigInstance(EngineQueryConfig.class);
    }

    public Integer getQueryTimeout() {
        return queryTimeout.get();
    }

    public void setQueryTimeout(Integer queryTimeout) {
        this.queryTimeout.set(queryTimeout);
    }

    public Boolean getCacheEnabled() {
        return cacheEnabled.get();
    }

    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled.set(cacheEnabled);
    }

    public String getWorkPath() {
        return workPath.get();
    }
}
