/*
 * Keeps three static registries: carrier processors keyed by carrier type, external privilege
 * types keyed by their externalType string, and entity type ids marked as directory entries. The
 * static block fills processors for "user", "role", "depost" and "post", and each forwards reads
 * and writes to the matching find or update method of the external type it is given; "depost"
 * first parses its carrier id into a department role, while "post" throws
 * UnsupportedOperationException. Lookup by RoleType scans the processors and gives null when none
 * matches, getExternalPrivilegeType throws IllegalArgumentException for an unregistered type, and
 * reset clears the types and entry entity types but keeps the processors.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.condition.QueryCondition;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's registry of carrier type processors and of the external privilege
 * types that plug-ins register. A "depost" carrier id is "departmentId" or
 * "departmentId@@@postId"; a "post" carrier is a post across departments.
 */
public class RoleTypePrivilegeProcessFactory {
    private static final Map<String, RoleTypePrivilegeProcessor> PROCESSORS = new ConcurrentHashMap<String, RoleTypePrivilegeProcessor>();
    private static final Map<String, AbstractExternalPrivilegeType<?>> TYPES = new ConcurrentHashMap<String, AbstractExternalPrivilegeType<?>>();
    private static final Set<Integer> ENTRY_ENTITY_TYPES = ConcurrentHashMap.newKeySet();

    static {
        PROCESSORS.put("user", new RoleTypePrivilegeProcessor() {
            @Override
            public String carrierType() {
                return "user";
            }

            @Override
            public RoleType roleType() {
                return RoleType.USER;
            }

            @Override
            public String getCarrierNameByCarrierId(String carrierId) throws Exception {
                return UserService.getInstance().getUserByUserId(carrierId).getDisplayName();
            }

            @Override
            public BaseAuthority[] findExternalAuthority(String carrierId, AbstractExternalPrivilegeType<?> type, QueryCondition condition) throws Exception {
                return type.findByUser(carrierId, condition);
            }

            @Override
            protected void update(String carrierId, String entityId, AuthorityDetail detail, AbstractExternalPrivilegeType<?> type, UpdatePrivilegeClearOption option) throws Exception {
                type.updateByUser(carrierId, entityId, detail, option);
            }
        });
        PROCESSORS.put("role", new RoleTypePrivilegeProcessor() {
            @Override
            public String carrierType() {
                return "role";
            }

            @Override
            public RoleType roleType() {
                return RoleType.CUSTOM;
            }

            @Override
            public String getCarrierNameByCarrierId(String carrierId) throws Exception {
                return CustomRoleService.getInstance().getCustomRole(carrierId).getText();
            }

            @Override
            public BaseAuthority[] findExternalAuthority(String carrierId, AbstractExternalPrivilegeType<?> type, QueryCondition condition) throws Exception {
                return type.findByCustomRole(carrierId, condition);
            }

            @Override
            protected void update(String carrierId, String entityId, AuthorityDetail detail, AbstractExternalPrivilegeType<?> type, UpdatePrivilegeClearOption option) throws Exception {
                type.updateByCustomRole(carrierId, entityId, detail, option);
            }
        });
        PROCESSORS.put("depost", new DepPostProcessor("depost", RoleType.DEP));
        PROCESSORS.put("post", new DepPostProcessor("post", RoleType.POST));
    }

    /**
     * Department posts. A post across departments has no external authority of its own here.
     */
    private static class DepPostProcessor extends RoleTypePrivilegeProcessor {
        private final String carrierType;
        private final RoleType roleType;

        DepPostProcessor(String carrierType, RoleType roleType) {
            this.carrierType = carrierType;
            this.roleType = roleType;
        }

        @Override
        public String carrierType() {
            return carrierType;
        }

        @Override
        public RoleType roleType() {
            return roleType;
        }

        @Override
        public String getCarrierNameByCarrierId(String carrierId) throws Exception {
            return roleType == RoleType.POST ? PositionService.getInstance().getPostNameById(carrierId)
                    : ControllerFactory.getDepartmentPostNameById(carrierId);
        }

        @Override
        public BaseAuthority[] findExternalAuthority(String carrierId, AbstractExternalPrivilegeType<?> type, QueryCondition condition) throws Exception {
            if (roleType == RoleType.POST) {
                throw new UnsupportedOperationException("post carrier");
            }
            return type.findByDepartmentPost(WebServiceUtils.parseUniqueDepartmentPostId(carrierId), condition);
        }

        @Override
        protected void update(String carrierId, String entityId, AuthorityDetail detail, AbstractExternalPrivilegeType<?> type, UpdatePrivilegeClearOption option) throws Exception {
            if (roleType == RoleType.POST) {
                throw new UnsupportedOperationException("post carrier");
            }
            type.updateByDepartmentPost(WebServiceUtils.parseUniqueDepartmentPostId(carrierId), entityId, detail, option);
        }
    }

    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(String carrierType) {
        return PROCESSORS.get(carrierType);
    }

    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(RoleType roleType) {
        for (RoleTypePrivilegeProcessor processor : PROCESSORS.values()) {
            if (processor.roleType() == roleType) {
                return processor;
            }
        }
        return null;
    }

    public static void registerExternalPrivilegeType(AbstractExternalPrivilegeType<?> type) {
        TYPES.put(type.externalType(), type);
    }

    public static AbstractExternalPrivilegeType<?> getExternalPrivilegeType(String externalType) {
        AbstractExternalPrivilegeType<?> type = TYPES.get(externalType);
        if (type == null) {
            throw new IllegalArgumentException("no privilege type " + externalType);
        }
        return type;
    }

    /**
     * Marks authority entity types whose entities are directory entries.
     */
    public static void registerEntryEntityTypes(int... types) {
        for (int type : types) {
            ENTRY_ENTITY_TYPES.add(type);
        }
    }

    /**
     * Drops what plug-ins registered.
     */
    public static void reset() {
        TYPES.clear();
        ENTRY_ENTITY_TYPES.clear();
    }
}
