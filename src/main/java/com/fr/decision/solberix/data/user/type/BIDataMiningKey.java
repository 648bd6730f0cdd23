/*
 * Supplies the product-type key of BI data-mining users as a fixed string returned by getKey, with
 * one shared instance held in KEY.
 */
package com.fr.decision.solberix.data.user.type;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

/**
 * BI数据挖掘用户的产品类型key, equal to any extra property key with the same string.
 */
public class BIDataMiningKey extends UserProductTypeKey {
    public static final BIDataMiningKey KEY = new BIDataMiningKey();

    private static final String VALUE = "user_product_type.platform.bi_datamining";

    @Override
    public String getKey() {
        return VALUE;
    }
}
