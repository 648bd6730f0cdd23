package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's registry of carrier type processors and external privilege types.
 */
public class RoleTypePrivilegeProcessFactory {
    private static final Map<String, RoleTypePrivilegeProcessor> PROCESSORS = new ConcurrentHashMap<String, RoleTypePrivilegeProcessor>();

    static {
        register("user", RoleType.USER);
        register("role", RoleType.CUSTOM);
        register("post", RoleType.POST);
        register("depost", RoleType.DEP);
    }

    private static void register(final String carrierType, final RoleType roleType) {
        PROCESSORS.put(carrierType, new RoleTypePrivilegeProcessor() {
            @Override
            public String carrierType() {
                return carrierType;
            }

            @Override
            public RoleType roleType() {
                return roleType;
            }

            @Override
            public String getCarrierNameByCarrierId(String carrierId) {
                return carrierId;
            }
        });
    }

    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(String carrierType) {
        return PROCESSORS.get(carrierType);
    }
}
