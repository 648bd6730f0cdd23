/*
 * User product type for BI design users, whose license count is also used by the data process and
 * data analysis types. Both its availability check and its user query are built from those two
 * types. No-limit editing is fixed off for this type.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.solberix.data.user.type.BIDesignKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.regist.FRCoreContext;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class BIDesignProductType extends AbstractBIUserProductType {

    private static final long serialVersionUID = 4080183089332521887L;
    private static final int BI_DESIGN = 3;

    public static final BIDesignProductType KEY = new BIDesignProductType();

    @Override
    public int getTypeValue() {
        return BI_DESIGN;
    }

    @Override
    public int allowMax() {
        // A missing entry (-1) becomes 0, so an unlicensed system reports a cap of 0.
        long biEditUser = FRCoreContext.getLicense().getLong("BI_MAKER", -1);
        if (biEditUser == -1) {
            biEditUser = 0;
        }

        return (int) biEditUser;
    }

    @Override
    public boolean multiLoginSupport() {
        // Multiple logins are allowed only when the cap is 0, which includes the case of a missing
        // license entry.
        return allowMax() == 0;
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return BIDesignKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[]{BIViewKey.KEY};
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-BI_Edit_User";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return false;
    }

    @Override
    public void setNoLimitEditOpen(boolean open) throws Exception {
    }

    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        // A user counts as a design user if either the data process check or the data analysis
        // check accepts them.
        return BIDataProcessProductType.KEY.checkUserAvailable(user)
                || BIDataAnalysisProductType.KEY.checkUserAvailable(user);
    }

    @Override
    public Restriction getUserRestriction() throws Exception {
        List<Restriction> restrictions = new ArrayList<Restriction>();
        Restriction dataProcessRestriction = BIDataProcessProductType.KEY.getUserRestriction();
        Restriction dataAnalysisRestriction = BIDataAnalysisProductType.KEY.getUserRestriction();
        // Returns null, with no combined query, when the data analysis type yields no restriction;
        // otherwise both restrictions are joined with OR.
        if (dataAnalysisRestriction == null) {
            return null;
        }
        restrictions.add(dataAnalysisRestriction);
        restrictions.add(dataProcessRestriction);
        return RestrictionFactory.or(restrictions);
    }
}
