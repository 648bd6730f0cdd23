package com.fr.decision.webservice.impl.user;

/**
 * Stand-in for the platform's page of a user query: page (from 1), rows per page and a keyword on
 * user name or real name.
 */
public class UserPageQueryBasicParam {
    private final int page;
    private final int count;
    private final String keyword;

    public UserPageQueryBasicParam(int page, int count, String keyword) {
        this.page = page;
        this.count = count;
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }
}
