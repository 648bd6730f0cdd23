package com.solberix.common.impl.license.match.matcher;

import com.solberix.spider.common.api.license.message.BILicenseMessage;

/**
 * Stand-in for the BI engine's data mining licence matcher. It always refuses.
 */
public class DataMiningLicenseMatcher {

    public BILicenseMessage match() {
        return new BILicenseMessage();
    }
}
