package com.solberix.foundation.api.bean.handover;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's handover result: the ids handed over, and those that were not
 * (unknown, or not the sender's).
 */
public class ResourceHandoverResultBean {
    private final List<String> handedOver = new ArrayList<String>();
    private final List<String> failed = new ArrayList<String>();

    public List<String> getHandedOver() {
        return handedOver;
    }

    public List<String> getFailed() {
        return failed;
    }
}
