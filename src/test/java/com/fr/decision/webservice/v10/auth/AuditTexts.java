package com.fr.decision.webservice.v10.auth;

import java.util.ListResourceBundle;

/**
 * Locale texts for the audit detail, so its arguments show in the stand-in's messages.
 */
public class AuditTexts extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        return new Object[][]{{"Dec-Authority_Set_Detail", "{0} | {1}"}};
    }
}
