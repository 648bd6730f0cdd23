/*
 * Defines the BI view user product type: type value 2, a seat limit read from the license key
 * BI_USER, the linked BIViewKey, and the two other BI keys it excludes. It also holds a no-limit
 * switch kept in BIUserProductsEditOpenConfig; turning that switch off first cleans up users of
 * this type and then stores the new value.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.extension.solberix.config.BIUserProductsEditOpenConfig;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.regist.FRCoreContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

public class BIViewProductType extends AbstractBIUserProductType {
    private static final int BI_VIEW = 2;

    private static final long serialVersionUID = -1390619041609487635L;
    public static final BIViewProductType KEY = new BIViewProductType();

    @Override
    public int getTypeValue() {
        return BI_VIEW;
    }

    /**
     * 由许可中的BI_USER确定大小, 未配置时为0
     */
    @Override
    public int allowMax() {
        // A missing BI_USER entry yields the default -1, which is mapped to 0, so without a
        // license value no BI view users are allowed; a stored value of 50 returns 50.
        long biEditUser = FRCoreContext.getLicense().getLong("BI_USER", -1L);
        if (biEditUser == -1L) {
            biEditUser = 0L;
        }
        return (int) biEditUser;
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return BIViewKey.KEY;
    }

    /**
     * 除去自身之外的产品的key值
     */
    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[]{BIDataProcessKey.KEY, BIDataAnalysisKey.KEY};
    }

    /**
     * 用户类型的显示文本
     */
    @Override
    public String getDecUserText(int typeValue) {
        // The same text is returned for every typeValue.
        return "Dec-BI_View_User";
    }

    /**
     * bi查看用户无限制是否开启
     */
    @Override
    public boolean isNoLimitEditOpen() {
        return BIUserProductsEditOpenConfig.getInstance().isBiViewOpen();
    }

    /**
     * 设置bi查看用户无限制的开启或关闭
     *
     * @param open 是否开启
     */
    @Override
    public void setNoLimitEditOpen(boolean open) throws Exception {
        // 从开启变为关闭时清理当前产品类型的用户
        if (isNoLimitEditOpen() && !open) {
            cleanupUsers(transProductKey(), false);
        }
        // The update runs after the cleanup, so the isNoLimitEditOpen check above still read the
        // old stored value; the setter itself runs inside Configurations.update.
        Configurations.update(new WorkerAdaptor(BIUserProductsEditOpenConfig.class) {
            @Override
            public void run() {
                BIUserProductsEditOpenConfig.getInstance().setBiViewOpen(open);
            }
        });
    }

    /**
     * 检测传入的用户是否具有当前user可用性
     */
    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        // Builds its own array with the data analysis and data process keys, the same two keys
        // excludeProductKeys returns, in the opposite order.
        return checkUserProductKeys(user, true, new UserProductTypeKey[]{BIDataAnalysisKey.KEY, BIDataProcessKey.KEY});
    }
}
