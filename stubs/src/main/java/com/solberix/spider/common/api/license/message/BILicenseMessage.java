package com.solberix.spider.common.api.license.message;

/**
 * Stand-in for the BI engine's licence answer. No licence is ever granted here.
 */
public class BILicenseMessage {

    public boolean hasLicenseAccess() {
        return false;
    }
}
