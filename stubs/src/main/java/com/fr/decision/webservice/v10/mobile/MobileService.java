package com.fr.decision.webservice.v10.mobile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's mobile service: keeps the registered mobile function points.
 */
public class MobileService {
    private static final MobileService INSTANCE = new MobileService();

    private final List<Object> functionPoints = new CopyOnWriteArrayList<Object>();

    public static MobileService getInstance() {
        return INSTANCE;
    }

    public void registerFunctionPoint(Object functionPoint) {
        functionPoints.add(functionPoint);
    }

    public List<Object> getFunctionPoints() {
        return functionPoints;
    }
}
