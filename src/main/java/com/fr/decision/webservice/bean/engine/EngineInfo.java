/*
 * Serializable bean pairing an engine type string with an i18n key. The no-argument constructor
 * leaves both null for setters or deserialization to fill. Neither field is validated or derived;
 * each is stored as given.
 */
package com.fr.decision.webservice.bean.engine;

import com.fr.decision.webservice.bean.BaseBean;

public class EngineInfo extends BaseBean {
    private static final long serialVersionUID = -1219150241713820593L;

    private String engineType;

    private String i18nKey;


    public EngineInfo() {
    }

    public EngineInfo(String engineType, String i18nKey) {
        this.engineType = engineType;
        this.i18nKey = i18nKey;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public void setI18nKey(String i18nKey) {
        this.i18nKey = i18nKey;
    }
}
