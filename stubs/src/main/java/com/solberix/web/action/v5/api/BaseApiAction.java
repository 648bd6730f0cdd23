package com.solberix.web.action.v5.api;

/**
 * Stand-in for the BI engine's base class of open API controllers.
 */
public abstract class BaseApiAction {
}
