package com.fr.decision.authority.base.constant.type.authority;

import com.fr.stable.db.constant.IntegerType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's authority type: a registered kind of authority, known by its value.
 * The platform's own types are known from the start; an unregistered value resolves to a type
 * whose value is 0.
 */
public abstract class AuthorityType implements IntegerType {
    private static final long serialVersionUID = 1L;

    private static final Map<Integer, AuthorityType> TYPES = new ConcurrentHashMap<Integer, AuthorityType>();

    private static final AuthorityType NONE = new AuthorityType() {
        @Override
        protected int getTypeValue() {
            return 0;
        }

        @Override
        public String authorityTypeLocaleKey() {
            return "";
        }
    };

    static {
        // Reading the platform's own types loads them, and each registers itself; a type whose
        // loading is what got here is still null, and registers itself once this block is done.
        Object[] platformTypes = {ViewAuthorityType.TYPE, AuthorizeAuthorityType.TYPE};
    }

    protected abstract int getTypeValue();

    public abstract String authorityTypeLocaleKey();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static void registerAuthorityType(AuthorityType type) {
        TYPES.put(type.toInteger(), type);
    }

    public static AuthorityType fromInteger(int value) {
        AuthorityType type = TYPES.get(value);
        return type == null ? NONE : type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthorityType && ((AuthorityType) o).toInteger() == toInteger();
    }

    @Override
    public int hashCode() {
        return toInteger();
    }

    @Override
    public String toString() {
        return String.valueOf(toInteger());
    }
}
