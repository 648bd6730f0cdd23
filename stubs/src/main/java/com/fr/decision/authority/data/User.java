package com.fr.decision.authority.data;

import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's user record, with the user's extra properties (product types) by key.
 */
public class User extends BaseDataRecord {
    private String userName;
    private String realName;
    private String password;
    private String email;
    private String mobile;
    private Map<ExtraPropertyKey, Object> extraPropertyMap = new HashMap<ExtraPropertyKey, Object>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * The real name, or the user name when there is none.
     */
    public String getDisplayName() {
        return realName == null || realName.isEmpty() ? userName : realName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Map<ExtraPropertyKey, Object> getExtraPropertyMap() {
        return extraPropertyMap;
    }

    public void setExtraPropertyMap(Map<ExtraPropertyKey, Object> extraPropertyMap) {
        this.extraPropertyMap = extraPropertyMap;
    }
}
