/*
 * Carries a keyword and a page number for searching packages and tables, one page per request.
 */
package com.fr.decision.webservice.bean.pack;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * A keyword search over packages and tables, one page at a time.
 */
public class BiPackageSearchBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String keyword;
    /**
     * The page to return; as an int it defaults to zero when not set.
     */
    private int pageIndex;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
