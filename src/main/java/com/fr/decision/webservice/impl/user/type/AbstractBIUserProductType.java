/*
 * Shared base for the BI user product types, adding one membership test over a user's extra
 * property keys.
 */
package com.fr.decision.webservice.impl.user.type;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.general.ComparatorUtils;

import java.util.Map;

public abstract class AbstractBIUserProductType extends UserProductType {

    /**
     * Returns false as soon as any key equals an excluded key, whatever else is present; otherwise
     * returns true if some key starts with this type's own key. With an empty map the answer is
     * false unless checkLic is set. In that case the user counts when allowMax() <= 0 and no-limit
     * editing is off, so a cap of 0 with editing closed gives true, and a cap of 10 gives false.
     */
    protected boolean checkUserProductKeys(User user, boolean checkLic, UserProductTypeKey[] excludedKeys) {
        boolean hasCurrentUserProductType = false;
        Map<ExtraPropertyKey, Object> map = user.getExtraPropertyMap();
        if (!CollectionUtils.isEmptyMap(map)) {
            for (ExtraPropertyKey extraPropertyKey : map.keySet()) {
                for (UserProductTypeKey excluedKey : excludedKeys) {
                    if (ComparatorUtils.equals(excluedKey.getKey(), extraPropertyKey.getKey())) {
                        return false;
                    }
                }
                if (extraPropertyKey.getKey().startsWith(transProductKey().getKey())) {
                    hasCurrentUserProductType = true;
                }
            }
        } else {
            if (checkLic) {
                return allowMax() <= 0
                        && !isNoLimitEditOpen();
            }
        }
        return hasCurrentUserProductType;
    }
}
