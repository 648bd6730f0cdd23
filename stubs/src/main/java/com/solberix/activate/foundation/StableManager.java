package com.solberix.activate.foundation;

import com.solberix.foundation.api.service.context.BaseContext;

/**
 * Stand-in for the BI engine's holder of its service context.
 */
public class StableManager {
    private static final BaseContext CONTEXT = new BaseContext();

    public static BaseContext getContext() {
        return CONTEXT;
    }
}
