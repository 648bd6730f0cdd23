package com.fr.decision.webservice.v10.update.impl;

/**
 * Stand-in for the platform's SPI that pushes update notices.
 */
public abstract class BaseUpdatePush {

    public abstract boolean isPriority();

    public abstract void push();
}
