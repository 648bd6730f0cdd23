package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * Stand-in for the platform's user controller without limits: every user.
 */
public class SuperUserController implements UserController {
    public static final SuperUserController KEY = new SuperUserController();

    protected SuperUserController() {
    }

    @Override
    public DataList<User> findPageUsers(String currentUserId, UserPageQueryBasicParam param, QueryCondition condition) throws Exception {
        return page(param, condition);
    }

    /**
     * The page of the users matching the condition and, on user name or real name, the keyword.
     */
    static DataList<User> page(UserPageQueryBasicParam param, QueryCondition condition) throws Exception {
        if (StringUtils.isNotEmpty(param.getKeyword())) {
            condition.addRestriction(RestrictionFactory.or(RestrictionFactory.like("userName", param.getKeyword()),
                    RestrictionFactory.like("realName", param.getKeyword())));
        }
        if (param.getCount() > 0) {
            condition.skip((long) (Math.max(param.getPage(), 1) - 1) * param.getCount()).count(param.getCount());
        }
        return AuthorityContext.getInstance().getUserController().findWithTotalCount(condition);
    }
}
