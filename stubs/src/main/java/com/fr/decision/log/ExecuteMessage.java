package com.fr.decision.log;

/**
 * Stand-in for the platform's execution log record.
 */
public class ExecuteMessage {
    private final String resourceId;
    private final String resourceName;
    private final String type;
    private final String parameters;
    private final String userName;
    private final String ip;
    private final String displayName;

    private ExecuteMessage(String resourceId, String resourceName, String type, String parameters, String userName, String ip, String displayName) {
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.type = type;
        this.parameters = parameters;
        this.userName = userName;
        this.ip = ip;
        this.displayName = displayName;
    }

    public static ExecuteMessage buildMsg(String resourceId, String resourceName, String type, String parameters, String userName, String ip, String displayName) {
        return new ExecuteMessage(resourceId, resourceName, type, parameters, userName, ip, displayName);
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getType() {
        return type;
    }

    public String getParameters() {
        return parameters;
    }

    public String getUserName() {
        return userName;
    }

    public String getIp() {
        return ip;
    }

    public String getDisplayName() {
        return displayName;
    }
}
