/*
 * Maps a plug-in's external authority kind onto the authority controller its subclass names:
 * controller() looks that controller up in AuthorityContext on every call, and the find, update
 * and clear methods pass straight through to it. Find results become arrays of externalClass,
 * empty when the controller gives a null list, and a department post with an empty post id is
 * queried by department alone. checkAssignAuthority lets admins through and otherwise throws
 * NoPrivilegeException when any entity lacks authorize authority or when a lookup throws any other
 * exception.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's base of an external privilege type: the authority kind a plug-in
 * registers under a string type. Reads and writes go to the controller of
 * externalAuthorityControllerClass unless a subclass overrides them.
 */
public abstract class AbstractExternalPrivilegeType<T extends BaseAuthority> {

    public abstract String externalType();

    public abstract Class<T> externalClass();

    protected abstract Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass();

    public abstract String getDetailNodeName(String entityId);

    @SuppressWarnings("unchecked")
    public DefaultExternalAuthorityController<T> controller() {
        return (DefaultExternalAuthorityController<T>) AuthorityContext.getInstance().getAuthorityController(externalAuthorityControllerClass());
    }

    @SuppressWarnings("unchecked")
    private T[] toArray(List<T> list) {
        T[] array = (T[]) Array.newInstance(externalClass(), 0);
        return list == null ? array : list.toArray(array);
    }

    public T[] findChildren(String parentId, QueryCondition condition) throws Exception {
        return toArray(controller().findChildren(parentId, condition));
    }

    public T[] findByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {
        return toArray(StringUtils.isEmpty(depRole.getPostId())
                ? controller().findByDepartment(depRole.getDepartmentId(), condition)
                : controller().findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), condition));
    }

    public T[] findByCustomRole(String roleId, QueryCondition condition) throws Exception {
        return toArray(controller().findByCustomRole(roleId, condition));
    }

    public T[] findByUser(String userId, QueryCondition condition) throws Exception {
        return toArray(controller().findByUser(userId, condition));
    }

    public void updateByDepartmentPost(DepRole depRole, String id, AuthorityDetail detail, UpdatePrivilegeClearOption option) throws Exception {
        controller().setDepAuthorityValue(depRole.getDepartmentId(), depRole.getPostId(), detail.getAuthorityValue(), id,
                detail.getAuthorityType(), option.isClearChildNodeAuth(), option.isClearChildDepAuth());
    }

    public void updateByCustomRole(String roleId, String id, AuthorityDetail detail, UpdatePrivilegeClearOption option) throws Exception {
        controller().setCustomAuthorityValue(roleId, detail.getAuthorityValue(), id, detail.getAuthorityType(), option.isClearChildNodeAuth());
    }

    public void updateByUser(String userId, String id, AuthorityDetail detail, UpdatePrivilegeClearOption option) throws Exception {
        controller().setUserAuthorityValue(userId, detail.getAuthorityValue(), id, detail.getAuthorityType(), option.isClearChildNodeAuth());
    }

    public void clearByDepartmentPost(String depId, String postId) throws Exception {
        controller().clearDepExternalAuthority(depId, postId);
    }

    public void clearByCustomRole(String roleId) throws Exception {
        controller().clearCustomExternalAuthority(roleId);
    }

    public void clearByUser(String userId) throws Exception {
        controller().clearUserExternalAuthority(userId);
    }

    /**
     * Removes the records of the restricted roles on id and its children.
     */
    public void clearByRoleRestriction(Restriction restriction, String loginUserId, RoleType roleType, String id, Set<AuthorityType> authorityTypes) throws Exception {
        controller().clearAuthorityWithRoleRestriction(restriction, loginUserId, roleType, id, authorityTypes);
    }

    public String externalPrivilegeLocaleKey() {
        return StringUtils.EMPTY;
    }

    public String externalPrivilegeDetailLocaleKey() {
        return StringUtils.EMPTY;
    }

    public String generatePrivilegeType(AuthorityType authorityType) throws Exception {
        return InterProviderFactory.getProvider().getLocText(authorityType.authorityTypeLocaleKey());
    }

    public String generateOperateType(AuthorityValue authorityValue) throws Exception {
        return authorityValue == AuthorityValue.ACCEPT ? "Dec-Log_Add" : "Dec-Log_Delete";
    }

    public String getModule() {
        return "Dec-Module-Privilege_Manager";
    }

    /**
     * An admin may assign anything; anyone else needs authorize authority on every entity.
     */
    public void checkAssignAuthority(String loginId, Set<String> entityIdSet, Set<AuthorityType> authTypeList) throws NoPrivilegeException {
        try {
            if (UserService.getInstance().isAdmin(loginId)) {
                return;
            }
            for (String id : entityIdSet) {
                if (!controller().doesUserHaveAuthority(loginId, id, AuthorizeAuthorityType.TYPE)) {
                    throw new NoPrivilegeException();
                }
            }
        } catch (NoPrivilegeException e) {
            throw e;
        } catch (Exception e) {
            throw new NoPrivilegeException();
        }
    }
}
