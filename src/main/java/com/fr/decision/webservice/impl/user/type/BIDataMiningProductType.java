/*
 * User product type for BI data mining users, with its own license count and no excluded keys. Its
 * no-limit edit flag lives in the shared edit-open configuration. Switching that flag from on to
 * off cleans up users holding the data mining key before the new flag is saved.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.extension.solberix.config.BIUserProductsEditOpenConfig;
import com.fr.decision.solberix.data.user.type.BIDataMiningKey;
import com.fr.regist.FRCoreContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

public class BIDataMiningProductType extends AbstractBIUserProductType {
    public static final int BI_DATAMINING = 7;
    private static final String LIC_BI_DATAMINING_USER = "BI_DATAMINING_USER";

    public static final BIDataMiningProductType KEY = new BIDataMiningProductType();

    @Override
    public int getTypeValue() {
        return BI_DATAMINING;
    }

    @Override
    public int allowMax() {
        // A missing license entry defaults to -1 and is mapped to 0. Other values, including other
        // negatives, pass through unchanged, and the int cast keeps only the low 32 bits.
        long biDataMiningUser = FRCoreContext.getLicense().getLong(LIC_BI_DATAMINING_USER, -1);
        if (biDataMiningUser == -1) {
            biDataMiningUser = 0;
        }
        return (int) biDataMiningUser;
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return BIDataMiningKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-BI_Datamining_User";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return BIUserProductsEditOpenConfig.getInstance().isBiDataMiningOpen();
    }

    @Override
    public void setNoLimitEditOpen(final boolean open) throws Exception {
        // Checked against the stored flag before it is overwritten, so users are cleaned up only
        // when editing goes from open to closed.
        if (isNoLimitEditOpen() && !open) {
            cleanupUsers(transProductKey(), false);
        }

        Configurations.update(new WorkerAdaptor(BIUserProductsEditOpenConfig.class) {

            @Override
            public void run() {
                BIUserProductsEditOpenConfig.getInstance().setBiDataMiningOpen(open);
            }
        });
    }

    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        // With no excluded keys, only the key prefix match decides, or, for users without extra
        // properties, the zero-license rule.
        return checkUserProductKeys(user, true, excludeProductKeys());
    }

}
