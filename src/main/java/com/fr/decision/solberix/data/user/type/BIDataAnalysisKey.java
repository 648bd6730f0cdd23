/*
 * Supplies the product-type key of BI data-analysis users as a fixed string returned by getKey,
 * with one shared instance held in KEY.
 */
package com.fr.decision.solberix.data.user.type;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

/**
 * BI数据分析用户的产品类型key, equal to any extra property key with the same string.
 */
public class BIDataAnalysisKey extends UserProductTypeKey {
    /**
     * Shared instance; callers need no new objects, since the key string alone identifies the
     * type.
     */
    public static final BIDataAnalysisKey KEY = new BIDataAnalysisKey();

    private static final String VALUE = "user_product_type.platform.bi_data_analysis";

    @Override
    public String getKey() {
        return VALUE;
    }
}
