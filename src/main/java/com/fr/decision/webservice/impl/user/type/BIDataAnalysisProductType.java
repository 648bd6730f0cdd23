/*
 * User product type for BI data analysis users. Its license cap and remaining registrations come
 * from the BI design type, so it shares that pool, and users holding the view or data process key
 * are excluded. Turning no-limit editing off first cleans up users holding this type's key, then
 * stores the new flag in the edit-open configuration.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.extension.solberix.config.BIUserProductsEditOpenConfig;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIDesignKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

public class BIDataAnalysisProductType extends AbstractBIUserProductType {
    private static final int BI_DATA_ANALYSIS = 5;

    public static final BIDataAnalysisProductType KEY = new BIDataAnalysisProductType();

    @Override
    public int getTypeValue() {
        return BI_DATA_ANALYSIS;
    }

    @Override
    public int allowMax() {
        // Uses the design type's license count rather than a separate one.
        return BIDesignProductType.KEY.allowMax();
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return BIDataAnalysisKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[]{BIViewKey.KEY, BIDataProcessKey.KEY};
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-BI_Data_Analysis_User";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return BIUserProductsEditOpenConfig.getInstance().isBiDataAnalysisOpen();
    }

    @Override
    public void setNoLimitEditOpen(final boolean open) throws Exception {
        // Must run before the update below: isNoLimitEditOpen still reads the old flag here, so
        // cleanup happens only on a switch from open to closed.
        if (isNoLimitEditOpen() && !open) {
            cleanupUsers(transProductKey(), false);
        }

        Configurations.update(new WorkerAdaptor(BIUserProductsEditOpenConfig.class) {

            @Override
            public void run() {
                BIUserProductsEditOpenConfig.getInstance().setBiDataAnalysisOpen(open);
            }
        });
    }

    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        // Uses the same keys as excludeProductKeys, built as a new array. With checkLic true, a
        // user with no extra properties counts when the license cap is zero and editing is closed.
        return checkUserProductKeys(user, true, new UserProductTypeKey[]{BIViewKey.KEY, BIDataProcessKey.KEY});
    }

    @Override
    public int leftRegisterTotal() throws Exception {
        return getLeftRegisterTotalByKey(BIDesignKey.KEY, BIDesignProductType.KEY.allowMax());
    }

}
