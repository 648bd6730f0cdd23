/*
 * Supplies the product-type key of BI data-processing users as a fixed string returned by getKey,
 * with one shared instance in KEY.
 */
package com.fr.decision.solberix.data.user.type;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

/**
 * BI数据加工用户的产品类型key, equal to any extra property key with the same string.
 */
public class BIDataProcessKey extends UserProductTypeKey {
    public static final BIDataProcessKey KEY = new BIDataProcessKey();

    private static final String VALUE = "user_product_type.platform.bi_data_process";

    @Override
    public String getKey() {
        return VALUE;
    }
}
