package com.fr.decision.authority.util;

import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.entity.AuthorityEntity;

/**
 * Stand-in for the platform's conversion between stored authority rows and authority records. A
 * record without an id is keyed by its role, entity and authority type, so writing it again
 * replaces the earlier value.
 */
public class EntityConvertUtil {

    public static AuthorityRecord toAuthorityRecord(AuthorityEntity entity) {
        AuthorityRecord record = new AuthorityRecord().roleType(entity.getRoleType()).roleId(entity.getRoleId())
                .authorityEntityType(entity.getAuthorityEntityType()).authorityEntityId(entity.getAuthorityEntityId())
                .authorityType(entity.getAuthorityType()).authority(entity.getAuthority());
        record.setId(entity.getId());
        return record;
    }

    public static AuthorityEntity toAuthorityEntity(AuthorityRecord record) {
        AuthorityEntity entity = new AuthorityEntity();
        entity.setRoleType(record.getRoleType());
        entity.setRoleId(record.getRoleId());
        entity.setAuthorityEntityType(record.getAuthorityEntityType());
        entity.setAuthorityEntityId(record.getAuthorityEntityId());
        entity.setAuthorityType(record.getAuthorityType());
        entity.setAuthority(record.getAuthority());
        entity.setId(record.getId() != null ? record.getId() : recordKey(entity));
        return entity;
    }

    /**
     * The natural key of a stored authority row.
     */
    public static String recordKey(AuthorityEntity entity) {
        return entity.getRoleType() + ":" + entity.getRoleId() + ":" + entity.getAuthorityEntityType() + ":"
                + entity.getAuthorityEntityId() + ":" + entity.getAuthorityType();
    }
}
