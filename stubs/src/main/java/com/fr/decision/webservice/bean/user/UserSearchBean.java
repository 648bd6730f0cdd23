package com.fr.decision.webservice.bean.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's user search sent by the web page: page (from 1), rows per page and a keyword.
 */
public class UserSearchBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int page;
    private int count;
    private String keyword;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
