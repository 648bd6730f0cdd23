package com.fr.decision.copyright;

public class BICopyrightBuilder extends AbstractCopyrightBuilder {

    /**
     * Always reports priority. Both links share the source and medium and differ only in the final
     * "report" or "platform" argument.
     */
    @Override
    public boolean isPriority(){
        return true;
    }

    @Override
    public String joinReportCopyrightURL(String url) throws Exception {

        return joinCopyrightURL(url, BICopyrightConstant.UTM_SOURCE, CopyrightFactory.getCopyrightURLMedium(), "report");
    }

    @Override
    public String joinPlatformCopyrightURL(String url) throws Exception {

        return joinCopyrightURL(url, BICopyrightConstant.UTM_SOURCE, CopyrightFactory.getCopyrightURLMedium(), "platform");
    }
}
