package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

/**
 * Stand-in for the platform's view of the users that a user may manage.
 */
public interface UserController {

    /**
     * The page of the users matching the condition and the keyword that the user may manage, with
     * their total count.
     */
    DataList<User> findPageUsers(String currentUserId, UserPageQueryBasicParam param, QueryCondition condition) throws Exception;
}
