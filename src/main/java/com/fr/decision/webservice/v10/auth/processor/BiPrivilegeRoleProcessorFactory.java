/*
 * Keeps a static registry of role processors keyed by processorType. registerProcessor fills it,
 * and both getProcessor lookups read it and fall back to a new BiPrivilegeDepartmentPostProcessor
 * when nothing matches; reset empties it.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.module.tool.ActivatorToolBox;

import java.util.HashMap;
import java.util.Map;

public class BiPrivilegeRoleProcessorFactory {

    private static Map<String, BiPrivilegeRoleProcessor> processorMap = ActivatorToolBox.sandbox(new HashMap<>());

    public static void registerProcessor(BiPrivilegeRoleProcessor biPrivilegeRoleProcessor) {
        if (biPrivilegeRoleProcessor == null) {
            throw new IllegalArgumentException("processorType should not be null");
        }

        String processorType = biPrivilegeRoleProcessor.processorType();
        // A second processor with the same type is rejected with IllegalArgumentException instead
        // of replacing the first one.
        if (processorMap.containsKey(processorType)) {
            throw new IllegalArgumentException("processorType with type value " + processorType + " is already exists");
        }
        processorMap.put(processorType, biPrivilegeRoleProcessor);
    }

    public static BiPrivilegeRoleProcessor getProcessor(String type) {
        BiPrivilegeRoleProcessor biPrivilegeRoleProcessor = processorMap.get(type);
        return biPrivilegeRoleProcessor == null ? new BiPrivilegeDepartmentPostProcessor() : biPrivilegeRoleProcessor;
    }

    public static BiPrivilegeRoleProcessor getProcessor(RoleType roleType) {
        // Scans the registered values and returns the first processor whose role type matches.
        for (BiPrivilegeRoleProcessor processor : processorMap.values()) {
            if (processor.roleType() == roleType) {
                return processor;
            }
        }
        return new BiPrivilegeDepartmentPostProcessor();
    }

    /**
     * 重置注册的processors
     */
    public static void reset() {
        // After this, both lookups return the fallback processor until processors are registered
        // again.
        processorMap.clear();
    }
}
