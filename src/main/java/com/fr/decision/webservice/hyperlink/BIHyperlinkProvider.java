/*
 * Hyperlink provider that reports the fixed kind key decision.bi.help together with a constant
 * priority of 2.
 */
package com.fr.decision.webservice.hyperlink;

import com.fr.decision.hyperlink.HyperlinkProvider;

public class BIHyperlinkProvider implements HyperlinkProvider{

    public static final String CLOUD_CENTER_KIND="decision.bi.help";

    @Override
    public String cloudCenterKind() {
        return CLOUD_CENTER_KIND;
    }


    @Override
    public int priority() {
        return 2;
    }

}
