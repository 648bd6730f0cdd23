/*
 * Plain mutable holder for spider status: a type, a hosts string, success flags for the bash and
 * lic steps, and a current-system string. Booleans default to false and strings to null until set.
 * No accessor validates or derives anything, and unlike the beans around it, this class neither
 * extends BaseBean nor declares a serialVersionUID.
 */
package com.fr.decision.webservice.bean.spider;

public class SpiderStatus {

    /**
     * 爬虫类型
     */
    private String spiderType;

    private String hosts;

    private boolean bashSucceed;

    private boolean licSucceed;

    private String curSystem;

    public String getSpiderType() {
        return spiderType;
    }

    public void setSpiderType(String spiderType) {
        this.spiderType = spiderType;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public boolean isBashSucceed() {
        return bashSucceed;
    }

    public void setBashSucceed(boolean bashSucceed) {
        this.bashSucceed = bashSucceed;
    }

    public boolean isLicSucceed() {
        return licSucceed;
    }

    public void setLicSucceed(boolean licSucceed) {
        this.licSucceed = licSucceed;
    }

    public String getCurSystem() {
        return curSystem;
    }

    public void setCurSystem(String curSystem) {
        this.curSystem = curSystem;
    }
}
