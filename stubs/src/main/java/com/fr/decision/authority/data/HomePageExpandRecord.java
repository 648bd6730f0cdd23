package com.fr.decision.authority.data;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * Stand-in for the platform's extra data of a homepage entry: the report shown on each device.
 */
public class HomePageExpandRecord extends BaseDataRecord {
    private String pcHomePage;
    private String padHomePage;
    private String mobileHomePage;

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public String getPadHomePage() {
        return padHomePage;
    }

    public void setPadHomePage(String padHomePage) {
        this.padHomePage = padHomePage;
    }

    public String getMobileHomePage() {
        return mobileHomePage;
    }

    public void setMobileHomePage(String mobileHomePage) {
        this.mobileHomePage = mobileHomePage;
    }
}
