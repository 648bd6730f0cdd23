/*
 * Builds the set of product keys to attach to a user. The set holds the user's own extra property
 * keys plus defaults filled in from license caps and no-limit edit flags.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataMiningKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BIUserProductTypeBuilder extends UserProductTypeBuilder {
    public static final BIUserProductTypeBuilder KEY = new BIUserProductTypeBuilder();

    @Override
    public Set<ExtraPropertyKey> generateUserExtraProperties(User user) {
        Set<ExtraPropertyKey> extraPropertyKeys = new HashSet<ExtraPropertyKey>();

        Map<ExtraPropertyKey, Object> map = user.getExtraPropertyMap();
        if (map != null) {
            extraPropertyKeys.addAll(map.keySet());
        }

        // Data mining is added whenever it is unlicensed and not open, independent of the later
        // steps.
        if (BIDataMiningProductType.KEY.allowMax() <= 0 && !BIDataMiningProductType.KEY.isNoLimitEditOpen()) {
            extraPropertyKeys.add(BIDataMiningKey.KEY);
        }

        // A user who already holds an explicit view, data process or analysis key gets no further
        // defaults.
        if (extraPropertyKeys.contains(BIViewKey.KEY) || extraPropertyKeys
                .contains(BIDataProcessKey.KEY) || extraPropertyKeys.contains(BIDataAnalysisKey.KEY)) {
            return extraPropertyKeys;
        }

        // Example: with a design license cap of 0 and analysis editing closed, a user with no
        // product keys gets the analysis key, and the view step is never reached.
        if (BIDataAnalysisProductType.KEY.allowMax() <= 0 && !BIDataAnalysisProductType.KEY.isNoLimitEditOpen()) {
            extraPropertyKeys.add(BIDataAnalysisKey.KEY);
            return extraPropertyKeys;
        }


        // The view key is added only as the last default, when view users are neither licensed nor
        // open.
        if (BIViewProductType.KEY.allowMax() > 0 || BIViewProductType.KEY.isNoLimitEditOpen()) {
            return extraPropertyKeys;
        }

        extraPropertyKeys.add(BIViewKey.KEY);
        return extraPropertyKeys;
    }

    @Override
    public int priority() {
        return 1;
    }
}
