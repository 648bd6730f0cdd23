package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's user product type: a licensed kind of user, marked on a user by an
 * extra property named after its key. Seats come from the licence.
 */
public abstract class UserProductType implements Serializable {
    private static final Map<Integer, UserProductType> TYPES = new ConcurrentHashMap<Integer, UserProductType>();

    /**
     * Registers the type under its type value, replacing one registered before.
     */
    public static void registerUserProductType(UserProductType type) {
        TYPES.put(type.getTypeValue(), type);
    }

    /**
     * Takes the key off every user holding it; admins keep it unless includeAdmin is set.
     */
    public static void cleanupUsers(UserProductTypeKey key, boolean includeAdmin) throws Exception {
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("name", key.getKey()));
        if (!includeAdmin) {
            condition.addRestriction(RestrictionFactory.notIn("relatedId", UserService.getInstance().getAdminUserIdList()));
        }
        AuthorityContext.getInstance().getUserController().removeUserExtraProperty(condition);
    }

    public abstract int getTypeValue();

    /**
     * Seats the licence allows; not positive when the licence grants none.
     */
    public abstract int allowMax();

    public boolean multiLoginSupport() {
        return true;
    }

    public abstract UserProductTypeKey transProductKey();

    public abstract UserProductTypeKey[] excludeProductKeys();

    public abstract String getDecUserText(int typeValue);

    public abstract boolean isNoLimitEditOpen();

    public abstract void setNoLimitEditOpen(boolean open) throws Exception;

    public abstract boolean checkUserAvailable(User user) throws Exception;

    /**
     * Seats still free.
     */
    public int leftRegisterTotal() throws Exception {
        return getLeftRegisterTotalByKey(transProductKey(), allowMax());
    }

    /**
     * The users of this type, or null when every user counts.
     */
    public Restriction getUserRestriction() throws Exception {
        Restriction restriction = getLimitedExtraPropertyRestriction();
        return restriction == null ? null : RestrictionFactory.inQuery("id",
                new SubQuery(new DataColumn("relatedId", "distinct"), ExtraPropertyEntity.class, restriction));
    }

    /**
     * max less the users holding the key, never below 0.
     */
    protected int getLeftRegisterTotalByKey(UserProductTypeKey key, int max) throws Exception {
        int used = AuthorityContext.getInstance().getUserController().findUserExtraProperty(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("name", key.getKey()))).size();
        return Math.max(0, max - used);
    }

    /**
     * The extra properties marking this type's users, or null when the type is not limited: the
     * licence grants no seats and no-limit edit is off, so every user counts.
     */
    protected Restriction getLimitedExtraPropertyRestriction() throws Exception {
        if (allowMax() <= 0 && !isNoLimitEditOpen()) {
            return null;
        }
        return RestrictionFactory.eq("name", transProductKey().getKey());
    }
}
