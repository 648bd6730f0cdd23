package com.solberix.provider.api.license;

import com.solberix.common.impl.license.match.matcher.SpiderEngineLicenseMatcher;

/**
 * Stand-in for the BI engine's provider of the engine node licence matcher.
 */
public enum SpiderEngineNodeLicenseMatcherProvider {
    INSTANCE;

    public SpiderEngineLicenseMatcher getMatcher() {
        return new SpiderEngineLicenseMatcher();
    }
}
