package com.solberix.foundation.api.service.context;

import com.solberix.dashboard.api.service.FinePublicLinkService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BI engine's service context: one service bean per class.
 */
public class BaseContext {
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    public BaseContext() {
        beans.put(FinePublicLinkService.class, new FinePublicLinkService());
    }

    public Object getServiceBean(Class<?> clazz) {
        return beans.get(clazz);
    }
}
