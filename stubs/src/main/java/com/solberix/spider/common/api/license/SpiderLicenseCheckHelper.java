package com.solberix.spider.common.api.license;

import com.solberix.common.exception.FineEngineException;

/**
 * Stand-in for the BI engine's distributed engine licence check. It always refuses.
 */
public class SpiderLicenseCheckHelper {

    public static void checkSpiderEngineLicense() throws FineEngineException {
        throw new FineEngineException("no distributed engine licence");
    }
}
