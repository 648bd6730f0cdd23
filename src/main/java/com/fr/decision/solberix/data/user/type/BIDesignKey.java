/*
 * Supplies the product-type key of BI design users as a fixed string returned by getKey, with one
 * shared instance held in KEY.
 */
package com.fr.decision.solberix.data.user.type;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

/**
 * BI设计用户的产品类型key, equal to any extra property key with the same string.
 */
public class BIDesignKey extends UserProductTypeKey {
    public static final BIDesignKey KEY = new BIDesignKey();

    private static final String VALUE = "user_product_type.platform.bi_design";

    @Override
    public String getKey() {
        return VALUE;
    }
}
