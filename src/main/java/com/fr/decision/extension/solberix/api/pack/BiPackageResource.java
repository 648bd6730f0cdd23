/*
 * Exposes endpoints under the versioned bi path that read business packages, tables, fields and
 * field values, add, update and check row filters, and read or set the login field. Each handler
 * passes straight through: it either calls the BiPackageService singleton or picks a BI provider
 * through AdaptUtils (the default one, or one chosen by table id or package id) and wraps the
 * result in a Response. Most lookups also pass the caller's user id from the request, so their
 * results can differ per user; the row filter and field id lookups pass none.
 */
package com.fr.decision.extension.solberix.api.pack;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.bean.pack.BiPackageRowFilterBean;
import com.fr.decision.webservice.bean.pack.BiPackageSearchBean;
import com.fr.decision.webservice.utils.controller.data.LoginField;
import com.fr.decision.webservice.v10.pack.BiPackageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/{version}/bi")
public class BiPackageResource {

    @RequestMapping(value = "/engine/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getEngineInfo(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Engine info comes from the package service without a user id or any other argument.
        return Response.ok(BiPackageService.getInstance().getEngineInfo());
    }

    @RequestMapping(value = "/group/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getGroupInfo(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Uses the default BI provider and not one chosen by table, so group info here is not tied
        // to the engine of any one table.
        return Response.ok(AdaptUtils.getBIProvider().getAllGroupInfo());
    }

    @RequestMapping(value = "/group/info/{tableId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getGroupInfoByTableId(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @FinePathVariable("tableId") String tableId) throws Exception {
        // The table id is used twice: first to pick the engine provider for that table, then as
        // the query argument together with the caller's user id.
        return Response.ok(AdaptUtils.getBIEngineProviderByTable(tableId).getAllGroupInfoConsiderEngineTypeWithPrimaryTables(tableId, UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/package/search", method = RequestMethod.POST)
    @ResponseBody
    public Response searchPackage(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody BiPackageSearchBean bean) throws Exception {
        // Only keyword and page index are read from the body, and the default provider is queried
        // without a user id, unlike the table-scoped search below.
        return Response.ok(AdaptUtils.getBIProvider().getAuthorityManagePackTableSearchResult(bean.getKeyword(), bean.getPageIndex()));
    }

    @RequestMapping(value = "/package/search/{tableId}", method = RequestMethod.POST)
    @ResponseBody
    public Response searchPackageByTableId(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @FinePathVariable("tableId") String tableId, @RequestBody BiPackageSearchBean bean) throws Exception {
        // Same search scoped to one table: the provider is chosen by that table, and the caller's
        // id is passed along.
        return Response.ok(AdaptUtils.getBIEngineProviderByTable(tableId).getAttachedSearchResult(tableId, bean.getKeyword(), bean.getPageIndex(), UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/table/{packageId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getTablesByPackageId(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @PathVariable("packageId") String packageId) throws Exception {
        // Here the provider is picked by package id instead of table id, and the package id is
        // passed again as the query key.
        return Response.ok(AdaptUtils.getBIEngineProviderByPackage(packageId).getPackageTableInfoByPackId(packageId));
    }

    @RequestMapping(value = "/table/{packageId}/{tableId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getTablesByPackageIdAndTableId(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @PathVariable("packageId") String packageId, @FinePathVariable("tableId") String tableId) throws Exception {
        // The provider is again chosen by package, and the query is narrowed to one table inside
        // that package and to the caller.
        return Response.ok(AdaptUtils.getBIEngineProviderByPackage(packageId).getAttachedPackageTableInfoByPackId(packageId, tableId, UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/related/table/{tableId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getRelatedTablesByTableId(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @FinePathVariable("tableId") String tableId) throws Exception {
        return Response.ok(AdaptUtils.getBIEngineProviderByTable(tableId).getPackageBeanByTableNameWithAuth(tableId, UserService.getInstance().getCurrentUserId(req)));
    }


    @RequestMapping(value = "/fields/{tableId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getFieldsByTableId(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @FinePathVariable("tableId") String tableId) throws Exception {
        // This GET and the POST below share the path /fields/{x}; only the HTTP method tells them
        // apart, so the same segment is read as a table id here and as a package id there.
        return Response.ok(AdaptUtils.getBIEngineProviderByTable(tableId).getOnlyFieldInfoByTableNameWithAuth(tableId, UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/fields/{packageId}", method = RequestMethod.POST)
    @ResponseBody
    public Response getFieldsByTableList(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @PathVariable("packageId") String packageId, @RequestBody List<String> tables) throws Exception {
        // The table list comes from the JSON body and goes, as given and with the caller's id, to
        // the provider of the package.
        return Response.ok(AdaptUtils.getBIEngineProviderByPackage(packageId).getTableFieldsWithAuth(tables, UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/packages", method = RequestMethod.GET)
    @ResponseBody
    public Response getPackages(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestParam(value = "engineType", required = false) String engineType
    ) throws Exception {
        // The two getPackages overloads differ only in the privilege type segment; this one passes
        // no authority type, while the other converts the segment with AuthorityType.fromInteger.
        return Response.ok(BiPackageService.getInstance().getPackages(engineType, UserService.getInstance().getCurrentUserId(request)));
    }

    @RequestMapping(value = "/packages/{privilegeType}", method = RequestMethod.GET)
    @ResponseBody
    public Response getPackages(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @PathVariable("privilegeType") int privilegeType,
            @RequestParam(value = "engineType", required = false) String engineType
    ) throws Exception {
        // privilegeType binds as an int, so a non-numeric segment fails binding before this method
        // runs; any number reaches AuthorityType.fromInteger without a check here.
        return Response.ok(BiPackageService.getInstance().getPackages(engineType, UserService.getInstance().getCurrentUserId(request), AuthorityType.fromInteger(privilegeType)));
    }

    @RequestMapping(value = "/package/{packageId}/tables", method = RequestMethod.GET)
    @ResponseBody
    public Response getBiPackageTablesByPackageId(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @PathVariable("packageId") String packageId) throws Exception {

        return Response.ok(BiPackageService.getInstance().getPackageTables(UserService.getInstance().getCurrentUserId(request), packageId));
    }

    /**
     * Spring prefers the mapping with fewer path variables, so GET /package/tables/fields goes to
     * getBiTablesAndFieldsByFieldId below and not to this method with tableId "tables".
     */
    @RequestMapping(value = "/package/{tableId}/fields", method = RequestMethod.GET)
    @ResponseBody
    public Response getBiTableFieldsByTableId(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @FinePathVariable("tableId") String tableId,
            @RequestParam(value = "needRawId", required = false, defaultValue = "false") boolean needRawId) throws Exception {

        // needRawId defaults to false when absent; it is passed through with the caller's id and
        // the table id.
        return Response.ok(BiPackageService.getInstance().getTableFields(UserService.getInstance().getCurrentUserId(request), tableId, needRawId));
    }

    @RequestMapping(value = "/package/{tableId}/all/fields", method = RequestMethod.GET)
    @ResponseBody
    public Response getBiTableAllFieldsByTableId(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @FinePathVariable("tableId") String tableId) throws Exception {

        return Response.ok(BiPackageService.getInstance().getTableAllFields(UserService.getInstance().getCurrentUserId(request), tableId));
    }

    @RequestMapping(value = "/package/fields", method = RequestMethod.POST)
    @ResponseBody
    public Response getBiFieldsByFieldIds(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestBody List<String> fieldIds) throws Exception {

        // Wrapping the ids in a HashSet drops duplicates and order, so [f1, f1, f2] becomes {f1,
        // f2}; this lookup passes no user id.
        return Response.ok(BiPackageService.getInstance().getTableFields(new HashSet(fieldIds)));
    }

    @RequestMapping(value = "/package/tables/fields", method = RequestMethod.GET)
    @ResponseBody
    public Response getBiTablesAndFieldsByFieldId(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestParam("fieldId") String fieldId) throws Exception {

        // fieldId is a required query parameter, so a request without it is rejected before this
        // method runs.
        return Response.ok(BiPackageService.getInstance().getTableAndFieldsList(UserService.getInstance().getCurrentUserId(request), fieldId));
    }


    @RequestMapping(value = "/package/{tableId}/{roleId}/filter", method = RequestMethod.GET)
    @ResponseBody
    public Response getBiPackFiltersByTableIdAndRoleId(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @FinePathVariable("tableId") String tableId,
            @FinePathVariable("roleId") String roleId) throws Exception {

        // Filters are fetched by table and role only; the caller's id is not passed.
        return Response.ok(BiPackageService.getInstance().getPackFiltersByTableIdAndRoleId(tableId, roleId));
    }

    @RequestMapping(value = "/package/filter", method = RequestMethod.POST)
    @ResponseBody
    @DecisionConfigChecker
    public Response addBiTableFilter(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestBody BiPackageRowFilterBean filterBean) throws Exception {

        // Adding and updating take the same bean on the same path and differ only by POST versus
        // PUT; both return the service's result and not a bare success.
        return Response.ok(BiPackageService.getInstance().addRowFilter(filterBean));
    }

    @RequestMapping(value = "/package/filter", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response updateBiTableFilter(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestBody BiPackageRowFilterBean filterBean) throws Exception {

        return Response.ok(BiPackageService.getInstance().updateRowFilter(filterBean));
    }

    @RequestMapping(value = "/package/filter/check", method = RequestMethod.POST)
    @ResponseBody
    @DecisionConfigChecker
    public Response checkBiTableFilter(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version
    ) throws Exception {
        // The check takes no input beyond the version segment, so it works on whatever row filters
        // the service holds.
        return Response.ok(BiPackageService.getInstance().checkRowFilters());
    }


    @RequestMapping(value = "/package/field/{fieldId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getBiTableFieldValues(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @FinePathVariable("fieldId") String fieldId,
            @RequestParam("page") int page,
            @RequestParam(value = "keyword", required = false) String keyword) throws Exception {

        // page is a required int and keyword is optional, so keyword may be null; both reach the
        // service unchanged with the caller's id.
        return Response.ok(BiPackageService.getInstance().getFieldValueByFieldId(UserService.getInstance().getCurrentUserId(request), fieldId, page, keyword));
    }

    @RequestMapping(value = "/login/field", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginField(
            HttpServletRequest request,
            HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestParam(value = "engineType", required = false) String engineType
    ) throws Exception {
        // The login field GET and PUT share one path and an optional engineType, so a request
        // without it passes null to the service.
        return Response.ok(BiPackageService.getInstance().getLoginField(engineType, UserService.getInstance().getCurrentUserId(request)));
    }

    @RequestMapping(value = "/login/field", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setLoginField(
            HttpServletRequest request,
            HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestParam(value = "engineType", required = false) String engineType,
            @RequestBody LoginField loginField
    ) throws Exception {
        // The setter returns a bare success and does not echo the saved field, so a caller must
        // send the GET again to see the stored value.
        BiPackageService.getInstance().setLoginField(engineType, UserService.getInstance().getCurrentUserId(request), loginField);
        return Response.success();
    }
}
