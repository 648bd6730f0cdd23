package com.fr.decision.webservice.bean.template;

/**
 * Stand-in for the platform's products whose templates the template checks guard, by number.
 */
public enum TemplateProductType {
    FINE_BI(1);

    private final int value;

    TemplateProductType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }
}
