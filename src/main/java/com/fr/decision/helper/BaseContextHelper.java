/*
 * Gives one shared BaseContextHelper, created lazily with double-checked locking on a volatile
 * field. Through it you get the FinePublicLinkService bean, which is looked up in the context
 * returned by StableManager.getContext(). The context is fetched on first use and then cached in
 * the instance.
 */
package com.fr.decision.helper;

import com.solberix.activate.foundation.StableManager;
import com.solberix.dashboard.api.service.FinePublicLinkService;
import com.solberix.foundation.api.service.context.BaseContext;

public class BaseContextHelper {

    private static volatile BaseContextHelper singleton;

    private BaseContext baseContext = null;

    private BaseContextHelper() {
        // private
    }

    public static BaseContextHelper getInstance() {
        if (singleton == null) {
            synchronized (BaseContextHelper.class) {
                if (singleton == null) {
                    singleton = new BaseContextHelper();
                }
            }
        }
        return singleton;
    }

    private BaseContext getBaseContext() {
        // If StableManager.getContext() returns null, the null check causes the lookup to run
        // again on the next call.
        if (null == baseContext) {
            baseContext = StableManager.getContext();
        }
        return baseContext;
    }

    public FinePublicLinkService getFinePublicLinkService() {
        return (FinePublicLinkService) getBaseContext().getServiceBean(FinePublicLinkService.class);
    }

}
