package com.fr.decision.authority.session.controller;

import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Stand-in for the platform's controller session: the store session with the platform's own DAOs.
 */
public class ControllerSession extends DAOSession {

    public BaseDAO<AuthorityEntity> getAuthorityDAO() {
        return new BaseDAO<AuthorityEntity>(this) {
        };
    }

    public BaseDAO<DepRoleEntity> getDepRoleDAO() {
        return new BaseDAO<DepRoleEntity>(this) {
        };
    }

    public BaseDAO<AuthorityObjectEntity> getAuthorityObjectDAO() {
        return new BaseDAO<AuthorityObjectEntity>(this) {
        };
    }
}
