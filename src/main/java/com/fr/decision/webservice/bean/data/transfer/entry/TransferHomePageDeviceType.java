/*
 * Maps each device string to the HomePageExpandRecord setter for that device. Each constant keeps
 * its string and overrides updateHomePageExpandRecord to write a report id into its own slot.
 * parse looks a string up among the constants and returns PC when nothing matches.
 */
package com.fr.decision.webservice.bean.data.transfer.entry;

import com.fr.decision.authority.data.HomePageExpandRecord;

public enum TransferHomePageDeviceType {

    PC("pc") {
        @Override
        public void updateHomePageExpandRecord(HomePageExpandRecord expandRecord, String reportId) {
            expandRecord.setPcHomePage(reportId);
        }

    },
    PAD("pad") {
        @Override
        public void updateHomePageExpandRecord(HomePageExpandRecord expandRecord, String reportId) {
            expandRecord.setPadHomePage(reportId);
        }

    },
    MOBILE("mobile") {
        @Override
        public void updateHomePageExpandRecord(HomePageExpandRecord expandRecord, String reportId) {
            expandRecord.setMobileHomePage(reportId);
        }

    };

    /**
     * The same string serves as a path segment and as the type stored in export dependency beans.
     */
    private String value;

    TransferHomePageDeviceType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    public abstract void updateHomePageExpandRecord(HomePageExpandRecord expandRecord, String reportId);

    /**
     * Matching is exact and case-sensitive, so "PAD", null or an empty string all return PC.
     */
    public static TransferHomePageDeviceType parse(String value) {
        for (TransferHomePageDeviceType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return PC;
    }
}
