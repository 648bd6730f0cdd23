/*
 * Holds the name of the selected BI style as a platform configuration string. The single instance
 * comes from ConfigContext, and the getter and setter read and write the held value.
 */
package com.fr.decision.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.StringUtils;

/**
 * BI风格配置: the selected style, empty until one is chosen.
 */
public class BiStyleConfig extends DefaultConfiguration {
    /**
     * Defaults to StringUtils.EMPTY rather than null, so callers can read a string without a null
     * check.
     */
    private Conf<String> selectStyle = Holders.simple(StringUtils.EMPTY);

    public static BiStyleConfig getInstance() {
        return ConfigContext.getConfigInstance(BiStyleConfig.class);
    }

    public String getSelectStyle() {
        return selectStyle.get();
    }

    public void setSelectStyle(String selectStyle) {
        this.selectStyle.set(selectStyle);
    }
}
