/*
 * User product type for BI data process users. Like the data analysis type, it borrows the BI
 * design type's license count and remaining registrations, and it excludes users holding the view
 * or data analysis key. It differs in two ways: a user with no extra properties is never counted,
 * and its user query falls back to administrators when no extra-property restriction exists.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.extension.solberix.config.BIUserProductsEditOpenConfig;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIDesignKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.HashSet;

public class BIDataProcessProductType extends AbstractBIUserProductType {

    private static final int BI_DATA_PROCESS = 6;

    public static final BIDataProcessProductType KEY = new BIDataProcessProductType();

    @Override
    public int getTypeValue() {
        return BI_DATA_PROCESS;
    }

    @Override
    public int allowMax() {
        return BIDesignProductType.KEY.allowMax();
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return BIDataProcessKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[]{BIViewKey.KEY, BIDataAnalysisKey.KEY};
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-BI_Data_Process_User";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return BIUserProductsEditOpenConfig.getInstance().isBiDataProcessOpen();
    }

    @Override
    public void setNoLimitEditOpen(final boolean open) throws Exception {
        if (isNoLimitEditOpen() && !open) {
            // Runs while the stored flag still says open; saving first would make this test fail
            // and skip the cleanup.
            cleanupUsers(transProductKey(), false);
        }

        Configurations.update(new WorkerAdaptor(BIUserProductsEditOpenConfig.class) {

            @Override
            public void run() {
                BIUserProductsEditOpenConfig.getInstance().setBiDataProcessOpen(open);
            }
        });
    }


    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        // checkLic is false, so an empty property map always yields false here, unlike the
        // analysis and mining types.
        return checkUserProductKeys(user, false, new UserProductTypeKey[]{BIViewKey.KEY, BIDataAnalysisKey.KEY});
    }

    @Override
    public int leftRegisterTotal() throws Exception {
        // Remaining slots are counted against the design key and the design license cap, the pool
        // shared with data analysis.
        return getLeftRegisterTotalByKey(BIDesignKey.KEY, BIDesignProductType.KEY.allowMax());
    }

    @Override
    public Restriction getUserRestriction() throws Exception {
        Restriction extraPropertyRestriction = getLimitedExtraPropertyRestriction();
        // With no restriction on extra properties, the query is limited to the admin user ids,
        // collected into a set.
        if (extraPropertyRestriction == null) {
            return RestrictionFactory.in("id", new HashSet<>(UserService.getInstance()
                    .getAdminUserIdList()));
        }
        // Otherwise selects users whose id is among the distinct relatedId values of
        // extra-property rows that match the restriction.
        return RestrictionFactory.inQuery("id",
                new SubQuery(new DataColumn("relatedId", "distinct"), ExtraPropertyEntity.class,
                        extraPropertyRestriction));
    }
}
