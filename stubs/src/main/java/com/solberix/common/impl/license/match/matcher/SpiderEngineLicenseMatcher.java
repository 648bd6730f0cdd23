package com.solberix.common.impl.license.match.matcher;

import com.solberix.spider.common.api.license.message.BILicenseMessage;
import com.solberix.spider.common.api.license.message.IncorrectSpiderEngineNodeBILicenseMessage;

/**
 * Stand-in for the BI engine's distributed engine licence matcher. It always refuses.
 */
public class SpiderEngineLicenseMatcher {

    public BILicenseMessage match() {
        return new IncorrectSpiderEngineNodeBILicenseMessage();
    }
}
