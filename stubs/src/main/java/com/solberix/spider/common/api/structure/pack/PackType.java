package com.solberix.spider.common.api.structure.pack;

/**
 * Stand-in for the BI engine's kind of business package: a normal one, or one holding
 * self-service data shared by users.
 */
public enum PackType {
    NORMAL, SHARE
}
