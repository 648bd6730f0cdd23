package com.fr.decision.record;

/**
 * Stand-in for the platform's operation log record.
 */
public class OperateMessage {
    private final String module;
    private final String action;
    private final String item;
    private final String operate;
    private final String detail;

    private OperateMessage(String module, String action, String item, String operate, String detail) {
        this.module = module;
        this.action = action;
        this.item = item;
        this.operate = operate;
        this.detail = detail;
    }

    public static OperateMessage build(String module, String action, String item, String operate) {
        return build(module, action, item, operate, null);
    }

    public static OperateMessage build(String module, String action, String item, String operate, String detail) {
        return new OperateMessage(module, action, item, operate, detail);
    }

    public String getModule() {
        return module;
    }

    public String getAction() {
        return action;
    }

    public String getItem() {
        return item;
    }

    public String getOperate() {
        return operate;
    }

    public String getDetail() {
        return detail;
    }
}
