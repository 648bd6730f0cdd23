/*
 * Exposes REST endpoints for reading and changing package authority, linking carriers to package
 * entities in both directions. The lookup endpoints hand the posted PrivilegeOperator straight to
 * AuthorityService. The two update endpoints follow a fixed order: find the current user from the
 * request, check that user against the target carrier with RoleCheckerType, check that the user
 * may assign the requested authority types over the affected package ids, and only then write
 * through BiPackageAuthorityService. Neither check's return value, if any, is read, so a check can
 * stop the write only by throwing. The table-status endpoints resolve the current user and pass it
 * with the operator, so their results depend on who is asking.
 */
package com.fr.decision.extension.solberix.api.auth;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.v10.auth.BiPackageAuthorityService;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.guava.collect.Sets;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/bi/package/authority")
@VisitRefer(refer = "decision-management-authority")
public class BiPackageAuthorityResource {

    /**
     * POST on /carrier passes the whole operator body to getAuthorityEntityByCarrier, so the
     * result is the entities found for the carrier that the operator describes, wrapped in
     * Response.ok.
     */
    @RequestMapping(value = "/carrier", method = RequestMethod.POST)
    @ResponseBody
    public Response getPackageAuthorityEntity(HttpServletRequest req, HttpServletResponse res,
                                              @PathVariable("version") String version,
                                              @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        return Response.ok(AuthorityService.getInstance().getAuthorityEntityByCarrier(privilegeOperator));
    }

    /**
     * POST on /entity runs the reverse lookup, getAuthorityCarrierByEntity, on the same kind of
     * operator body, returning the carriers recorded against that entity.
     */
    @RequestMapping(value = "/entity", method = RequestMethod.POST)
    @ResponseBody
    public Response getPackageAuthorityCarrier(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version,
                                               @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        return Response.ok(AuthorityService.getInstance().getAuthorityCarrierByEntity(privilegeOperator));
    }

    /**
     * PUT for one carrier, named by the carrierType path segment and the carrierId query
     * parameter, whose entity set is changed from the ids in the PrivilegeBean body.
     */
    @RequestMapping(value = "/carrier/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateAuthorityEntity(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version,
                                          @PathVariable("carrierType") String carrierType,
                                          @RequestParam("carrierId") String carrierId,
                                          @RequestBody PrivilegeBean privilege) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // The carrier check takes its id from the query parameter, so it guards exactly the
        // carrier passed to the update.
        RoleCheckerType.checkAuthority(userId, carrierId, carrierType);
        // The body ids are copied into a HashSet, so duplicates collapse before the check; for
        // example, ids [a, a, b] are checked as {a, b}. The "package" argument names the kind of
        // entity being assigned.
        AuthorityService.getInstance().checkUserAssignAuthority(userId, Sets.newHashSet(privilege.getIds()), privilege.getAuthorityTypes(), "package");
        // Reached only when both checks return without throwing, so a refused request changes
        // nothing.
        BiPackageAuthorityService.getInstance().updatePackageEntitiesByCarrier(userId, carrierType, carrierId, privilege);
        return Response.success();
    }

    /**
     * PUT for one package entity, named by the entityId query parameter, whose carriers are
     * changed from the body.
     */
    @RequestMapping(value = "/entity/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateAuthorityCarrier(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @PathVariable("carrierType") String carrierType,
                                           @RequestParam("entityId") String entityId,
                                           @RequestBody PrivilegeBean privilege) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Unlike the carrier-side update, the carrier id checked here comes from the body's getId,
        // while the entity is the single query parameter.
        RoleCheckerType.checkAuthority(userId, privilege.getId(), carrierType);
        // The assign check covers a one-element set holding only the query entityId, not the ids
        // in the body.
        AuthorityService.getInstance().checkUserAssignAuthority(userId, Sets.newHashSet(entityId), privilege.getAuthorityTypes(), "package");
        BiPackageAuthorityService.getInstance().updateCarrierByPackageEntity(userId, carrierType, entityId, privilege);
        return Response.success();
    }

    @RequestMapping(value = "/carrier/table/status", method = RequestMethod.POST)
    @ResponseBody
    public Response getTableStatusByCarrier(HttpServletRequest req, HttpServletResponse res,
                                            @PathVariable("version") String version,
                                            @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Table status is computed for the current user together with the posted carrier operator.
        return Response.ok(BiPackageAuthorityService.getInstance().getTableStatusByCarrier(userId, privilegeOperator));
    }

    @RequestMapping(value = "/entity/table/status", method = RequestMethod.POST)
    @ResponseBody
    public Response getTableStatusByEntity(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Same as the carrier-side status, but keyed from the entity side of the operator.
        return Response.ok(BiPackageAuthorityService.getInstance().getTableStatusByEntity(userId, privilegeOperator));
    }

}
