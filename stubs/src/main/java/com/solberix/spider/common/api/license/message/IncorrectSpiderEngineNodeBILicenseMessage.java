package com.solberix.spider.common.api.license.message;

/**
 * Stand-in for the BI engine's refusal of a distributed engine licence, with this one active node
 * and no allowed node.
 */
public class IncorrectSpiderEngineNodeBILicenseMessage extends BILicenseMessage {

    public int getActiveNode() {
        return 1;
    }

    public int getAllowedNode() {
        return 0;
    }
}
