/*
 * Update push that reports itself as priority and does nothing when pushed.
 */
package com.fr.decision.webservice.v10.update.impl;

public class BIUpdatePushImpl extends BaseUpdatePush {

    @Override
    public boolean isPriority() {
        return true;
    }

    @Override
    public void push() {
    }
}
