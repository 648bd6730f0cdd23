package com.fr.decision.webservice.interceptor.system;

/**
 * Stand-in for the platform's result of a system availability check; available unless told otherwise.
 */
public class AvailableCheckResult {
    private boolean available = true;
    private String result;
    private String reason;
    private String solution;

    public AvailableCheckResult() {
    }

    public AvailableCheckResult(boolean available, String result, String reason, String solution) {
        this.available = available;
        this.result = result;
        this.reason = reason;
        this.solution = solution;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }
}
