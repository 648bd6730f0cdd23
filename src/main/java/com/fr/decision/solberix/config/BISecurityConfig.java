/*
 * Holds two switches that allow or block Python and R data-mining scripts, stored as platform
 * configuration. Getters read and setters write through the Conf holders, and the instance comes
 * from ConfigContext.
 */
package com.fr.decision.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 数据挖掘脚本(Python/R)安全配置, both switched off by default.
 */
public class BISecurityConfig extends DefaultConfiguration {
    /**
     * Holders.simple wraps the default so that get and set go through the configuration holder
     * rather than a plain field.
     */
    private Conf<Boolean> pythonValid = Holders.simple(false);
    private Conf<Boolean> rValid = Holders.simple(false);

    public static BISecurityConfig getInstance() {
        return ConfigContext.getConfigInstance(BISecurityConfig.class);
    }

    public boolean isPythonValid() {
        return pythonValid.get();
    }

    /**
     * The value is written into the holder, which is the state that isPythonValid reads back.
     */
    public void setPythonValid(boolean pythonValid) {
        this.pythonValid.set(pythonValid);
    }

    public boolean isRValid() {
        return rValid.get();
    }

    public void setRValid(boolean rValid) {
        this.rValid.set(rValid);
    }
}
