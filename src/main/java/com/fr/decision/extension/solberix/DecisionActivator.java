/*
 * Acts as the BI extension's module activator, wiring BI features into the decision platform's
 * static registries and fixing stored user data at startup. prepare() adds locale paths, a data
 * checker and a Spring scan path, and registers an update-push implementation. start() first fills
 * factories and registries with BI authority types, controllers, checkers, detectors and transfer
 * builders. It then runs one-off data steps on admin and user product-type properties and
 * subscribes listeners that cascade authority cleanup when groups, packages, tables or analysis
 * tables are deleted. stop() resets nine of the factories that start() filled.
 */
package com.fr.decision.extension.solberix;

import com.solberix.common.api.constants.VT4FBI;
import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.checker.AuthorityDataCheckerKey;
import com.fr.decision.authority.controller.AnalysisTableShareAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.controller.provider.expander.BiReportExpander;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessGroupType;
import com.fr.decision.authority.data.pack.type.BusinessPackageType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.authority.event.AnalysisTableEvent;
import com.fr.decision.authority.event.GroupAuthorityRecordEvent;
import com.fr.decision.authority.event.PackageAuthorityRecordEvent;
import com.fr.decision.authority.event.TableAuthorityRecordEvent;
import com.fr.decision.authority.operator.AnalysisTableShareAuthorityOperator;
import com.fr.decision.authority.operator.AnalysisTableShareRoleAuthorityOperator;
import com.fr.decision.authority.operator.BITemplateAuthorityOperator;
import com.fr.decision.authority.operator.DashboardAuthorityOperator;
import com.fr.decision.authority.operator.PackRowFilterAuthorityOperator;
import com.fr.decision.authority.operator.PackageAuthorityOperator;
import com.fr.decision.authority.operator.ShareRoleAuthorityOperator;
import com.fr.decision.authority.type.AnalysisTableEditShareAuthorityType;
import com.fr.decision.authority.type.AnalysisTableReadShareAuthorityType;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;
import com.fr.decision.authority.type.AnalysisTableShareUseAuthorityType;
import com.fr.decision.authority.type.BITempAuthAuthorityType;
import com.fr.decision.authority.type.BITempExportAuthorityType;
import com.fr.decision.authority.type.BITempViewAuthorityType;
import com.fr.decision.authority.type.ExportAuthorityType;
import com.fr.decision.authority.type.ManagementAuthorityType;
import com.fr.decision.authority.type.PublicLinkUseAuthorityType;
import com.fr.decision.authority.type.ShareAuthorityType;
import com.fr.decision.authority.type.ShareRoleAuthorityType;
import com.fr.decision.authority.type.ShareUseAuthorityType;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.authority.type.homepage.HomePageBIType;
import com.fr.decision.copyright.BICopyrightBuilder;
import com.fr.decision.copyright.CopyrightFactory;
import com.fr.decision.extension.solberix.delete.BiReportEntryDelete;
import com.fr.decision.extension.solberix.preview.BiReportEntryPreview;
import com.fr.decision.extension.solberix.search.BiShareSearchType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataMiningKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.hyperlink.HyperlinkFactory;
import com.fr.decision.web.DirectoryComponent;
import com.fr.decision.web.MainComponent;
import com.fr.decision.web.PrivilegeComponent;
import com.fr.decision.web.UserComponent;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferBIReportDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferBITablesDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferHomePageBIReportDependencyBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferHomePageDependencyFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferInternalDataFactory;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.bean.report.builder.BiReportBuilder;
import com.fr.decision.webservice.hyperlink.BIHyperlinkProvider;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.external.AnalysisTableShareCustomRolePrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.AnalysisTableShareDepRolePrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.AnalysisTableSharePrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.BITemplatePrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.DashboardPrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.PackRowPrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.PackagePrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.ShareCustomRoleAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.ShareDepRoleAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.module.DashboardManageVisitDetector;
import com.fr.decision.webservice.impl.system.available.BusinessDBDataDetector;
import com.fr.decision.webservice.impl.system.available.BusinessNodeDetector;
import com.fr.decision.webservice.impl.system.available.DataMiningFunction;
import com.fr.decision.webservice.impl.system.available.DistributedEngineFunction;
import com.fr.decision.webservice.impl.user.type.BIDataAnalysisProductType;
import com.fr.decision.webservice.impl.user.type.BIDataMiningProductType;
import com.fr.decision.webservice.impl.user.type.BIDataProcessProductType;
import com.fr.decision.webservice.impl.user.type.BIDesignProductType;
import com.fr.decision.webservice.impl.user.type.BIUserProductTypeBuilder;
import com.fr.decision.webservice.impl.user.type.BIViewProductType;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;
import com.fr.decision.webservice.interceptor.SystemAvailableInterceptor;
import com.fr.decision.webservice.interceptor.handler.BIPublicLinkRequestChecker;
import com.fr.decision.webservice.interceptor.handler.BITemplateRequestChecker;
import com.fr.decision.webservice.interceptor.handler.PreHandlerFactory;
import com.fr.decision.webservice.start.DecisionBiComponent;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.v10.analysis.table.controller.CommonAnalysisTableController;
import com.fr.decision.webservice.v10.analysis.table.controller.SuperAnalysisTableController;
import com.fr.decision.webservice.v10.auth.controller.CommonPackPrivilegeController;
import com.fr.decision.webservice.v10.auth.controller.SuperPackPrivilegeController;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeCustomRoleProcessor;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeDepartmentPostProcessor;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegePostProcessor;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessorFactory;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeUserProcessor;
import com.fr.decision.webservice.v10.backup.BiReportBackup;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.dashboard.controller.CommonDashBoardController;
import com.fr.decision.webservice.v10.dashboard.controller.CommonTemplateAuthController;
import com.fr.decision.webservice.v10.dashboard.controller.SuperDashBoardController;
import com.fr.decision.webservice.v10.dashboard.controller.SuperTemplateAuthController;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.decision.webservice.v10.entry.preview.BaseEntryPreview;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;
import com.fr.decision.webservice.v10.module.check.ResourceHandoverRestrictionBuilder;
import com.fr.decision.webservice.v10.pack.controller.CommonPackageController;
import com.fr.decision.webservice.v10.pack.controller.SuperPackageController;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.update.UpdatePushFactory;
import com.fr.decision.webservice.v10.update.impl.BIUpdatePushImpl;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.event.AdminInitEvent;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.startup.ServerStartupKey;
import com.fr.web.struct.Registry;

import java.util.HashSet;
import java.util.List;

/**
 * As an Activator that also implements Prepare, this class exposes three hooks: prepare() adds
 * mutables and the update push, start() registers and migrates, and stop() resets factories. The
 * only state it keeps is the old-key constant; everything else is pushed into static platform
 * registries or stored user properties.
 */
public class DecisionActivator extends Activator implements Prepare {

    /**
     * 旧版的BI可编辑权限Key，用于更新权限点
     */
    private static final String OLD_BI_EDIT_KEY = "user_product_type.platform.bi_edit";

    /**
     * All registrations come first and the stored-data steps come later, so the admin-init
     * listener and the product types exist before any migration touches user properties. Each data
     * step catches and logs its own exceptions, so one failing step does not stop the steps after
     * it.
     */
    @Override
    public void start() {
        // Attaches the BI component keys to the platform's main, user, privilege and directory web
        // components, so those pages load the BI parts.
        Registry.register(MainComponent.class, DecisionBiComponent.KEY);
        Registry.register(UserComponent.class, BIUserComponent.KEY);
        Registry.register(PrivilegeComponent.class, BIPrivilegeComponent.KEY);
        Registry.register(DirectoryComponent.class, BIDirectoryComponent.KEY);
        // Adds four availability detectors to the interceptor; stop() clears them again through
        // SystemAvailableInterceptor.reset().
        registerSystemAvailableDetector();
        // Registers the seven external authority operators, nine external privilege type keys and
        // four role processors in one helper.
        registerExternalAuthority();
        registerExpanderRecord();
        EntryBeanBuilders.register(new BiReportBuilder());
        // Registers entry entity type 201 with the role-privilege factory; stop() clears this
        // through RoleTypePrivilegeProcessFactory.reset().
        RoleTypePrivilegeProcessFactory.registerEntryEntityTypes(201);
        // Registers each of the fourteen BI authority types one per line (use, management, export,
        // share, template, public link and analysis-table share kinds); a type left off this list
        // is not registered by this class.
        AuthorityType.registerAuthorityType(UseAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ManagementAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ExportAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ShareAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(BITempAuthAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(BITempViewAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(BITempExportAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ShareRoleAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ShareUseAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(PublicLinkUseAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(AnalysisTableShareUseAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(AnalysisTableShareRoleAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(AnalysisTableReadShareAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(AnalysisTableEditShareAuthorityType.TYPE);
        // Registers the four package hierarchy levels whose KEY objects the delete listeners below
        // use to build type-qualified record ids.
        registerPackageAuthorityType();
        registerUserProductType();

        // Hooks BI report entries into the shared backup, preview, delete and search handlers; of
        // these four, only the preview registration is cleared in stop().
        BaseModuleBackup.register(new BiReportBackup());
        BaseEntryPreview.registerEntryExecute(new BiReportEntryPreview());
        BaseEntryDelete.registerEntryDelete(new BiReportEntryDelete());
        BaseEntrySearchType.registerEntrySearchType(new BiShareSearchType());
        // Pairs each BI controller kind with a Super and a Common implementation.
        registerBiServiceController();
        registerBiModulePrivilege();
        // Adds BI as a home page type next to the platform's own types.
        HomePageType.registerHomePageType(HomePageBIType.TYPE);
        registerRequestCheckers();
        // Calls initSingleLogin on the register service during BI startup.
        RegisterService.getInstance().initSingleLogin();
        // Registers three transfer builders, for BI tables, BI report data and BI report home-page
        // dependencies; only the internal data factory is reset in stop().
        TransferDataFactory.register(new TransferBITablesDataBuilder());
        TransferInternalDataFactory.register(new TransferBIReportDataBuilder());
        TransferHomePageDependencyFactory.register(new TransferHomePageBIReportDependencyBuilder());
        HyperlinkFactory.register(new BIHyperlinkProvider());
        // The admin-init listener is subscribed before the migrations below, so admins added after
        // startup also receive the process and mining product types.
        registerAdminInitEvent();
        // Renames the old edit key and makes sure every admin holds the data-process key; this
        // must precede the cleanup below so the renamed properties are already in place.
        updateBIEditKey();
        // 删掉没有上限且没有固定授权的权限点
        deleteUserTypesWhenNoLimitAndNoEditOpen();
        // Removes the authority node with id "decision-management-bi-map" on every start; a
        // failure is logged and start continues.
        deleteBIMapNode();
        // Adds the data-mining product type to each admin that lacks it, filling the same gap the
        // admin-init listener covers for new admins.
        addAdminBIDataMiningKey();
        registerMobileFunctionPoints();
        CopyrightFactory.register(new BICopyrightBuilder());
        // The four listener registrations cascade authority cleanup when a business group,
        // package, table or analysis table is deleted, or when an analysis table is moved to
        // public.
        registerGroupAuthorityRecordEvent();
        registerPackageAuthorityRecordEvent();
        registerTableAuthorityRecordEvent();
        registerAnalysisTableEvent();
        // 转资源交接
        ModuleRestrictionBuilderBox.register(new ResourceHandoverRestrictionBuilder());
    }

    /**
     * Resets nine factories that start() filled. It does not undo the user-property changes
     * start() made, and it does not touch the update push registered in prepare().
     */
    @Override
    public void stop() {
        BiControllerFactory.reset();
        BaseEntryPreview.reset();
        EntryBeanBuilders.reset();
        PackageType.reset();
        SystemAvailableInterceptor.reset();
        RoleTypePrivilegeProcessFactory.reset();
        TransferInternalDataFactory.reset();
        BiPrivilegeRoleProcessorFactory.reset();
        PreHandlerFactory.reset();
    }

    /**
     * addMutable contributes two locale resource paths (server scope and web scope), the BI
     * authority data checker, and the package that Spring scans for the BI API.
     */
    @Override
    public void prepare() {
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/decision/extension/bi/server/i18n/server", LocaleScope.SERVER));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/decision/extension/bi/web/i18n/extension", LocaleScope.WEB));
        addMutable(AuthorityDataCheckerKey.Key, new BiDefaultDataChecker());
        addMutable(ServerStartupKey.SPRING_SCAN_PATH, "com.fr.decision.extension.solberix.api");
        // The update push is registered here rather than in start(), and no reset for it appears
        // in stop().
        UpdatePushFactory.register(new BIUpdatePushImpl());
    }

    /**
     * The seven operator registrations share one try block, so an exception from any of them skips
     * the operators after it and logs only the message. The privilege types and role processors
     * below sit outside the block, so they still register.
     */
    private void registerExternalAuthority() {
        try {
            AuthorityContext.registerExternalAuthorityController(new PackageAuthorityOperator());
            AuthorityContext.registerExternalAuthorityController(new PackRowFilterAuthorityOperator());
            AuthorityContext.registerExternalAuthorityController(new DashboardAuthorityOperator());
            AuthorityContext.registerExternalAuthorityController(new BITemplateAuthorityOperator());
            AuthorityContext.registerExternalAuthorityController(new ShareRoleAuthorityOperator());
            AuthorityContext.registerExternalAuthorityController(new AnalysisTableShareAuthorityOperator());
            AuthorityContext.registerExternalAuthorityController(new AnalysisTableShareRoleAuthorityOperator());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        // Nine external privilege type keys cover packages, package rows, dashboards, templates,
        // share roles and analysis-table sharing.
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(PackagePrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(PackRowPrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(DashboardPrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(BITemplatePrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(ShareCustomRoleAuthPrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(ShareDepRoleAuthPrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(AnalysisTableSharePrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(AnalysisTableShareCustomRolePrivilegeType.KEY);
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(AnalysisTableShareDepRolePrivilegeType.KEY);

        // Four role processors (department-post, custom role, user and post) join the BI privilege
        // factory, which stop() resets.
        BiPrivilegeRoleProcessorFactory.registerProcessor(new BiPrivilegeDepartmentPostProcessor());
        BiPrivilegeRoleProcessorFactory.registerProcessor(new BiPrivilegeCustomRoleProcessor());
        BiPrivilegeRoleProcessorFactory.registerProcessor(new BiPrivilegeUserProcessor());
        BiPrivilegeRoleProcessorFactory.registerProcessor(new BiPrivilegePostProcessor());
    }

    private void registerPackageAuthorityType() {
        PackageType.registerPackageType(BusinessGroupType.KEY);
        PackageType.registerPackageType(BusinessPackageType.KEY);
        PackageType.registerPackageType(BusinessTableType.KEY);
        PackageType.registerPackageType(BusinessFieldType.KEY);
    }

    /**
     * A failing expander registration is logged by message only and does not stop start().
     */
    private void registerExpanderRecord() {
        try {
            AuthorityContext.registerExpandRecordController(new BiReportExpander());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * For each of five controller kinds the flag true is paired with the Super implementation and
     * false with the Common one, so a lookup with the flag yields the matching variant.
     */
    private void registerBiServiceController() {
        BiControllerFactory.registerPackageController(true, SuperPackageController.KEY);
        BiControllerFactory.registerPackageController(false, CommonPackageController.KEY);
        BiControllerFactory.registerDashBoardController(true, SuperDashBoardController.KEY);
        BiControllerFactory.registerDashBoardController(false, CommonDashBoardController.KEY);
        BiControllerFactory.registerTempAuthController(true, SuperTemplateAuthController.KEY);
        BiControllerFactory.registerTempAuthController(false, CommonTemplateAuthController.KEY);
        BiControllerFactory.registerPackPrivilegeController(true, SuperPackPrivilegeController.KEY);
        BiControllerFactory.registerPackPrivilegeController(false, CommonPackPrivilegeController.KEY);
        BiControllerFactory.registerAnalysisTableController(true, SuperAnalysisTableController.KEY);
        BiControllerFactory.registerAnalysisTableController(false, CommonAnalysisTableController.KEY);
    }

    /**
     * Registers the dashboard-manage visit detector with the platform's visit detector registry.
     */
    private void registerBiModulePrivilege() {
        VisitDetectorRegistry.register(DashboardManageVisitDetector.DASHBOARD_MANAGE);
    }

    /**
     * Registers five BI product types (design, view, data analysis, data process and data mining)
     * and the builder that produces BI user product types.
     */
    private void registerUserProductType() {
        UserProductType.registerUserProductType(BIDesignProductType.KEY);
        UserProductType.registerUserProductType(BIViewProductType.KEY);
        UserProductType.registerUserProductType(BIDataAnalysisProductType.KEY);
        UserProductType.registerUserProductType(BIDataProcessProductType.KEY);
        UserProductType.registerUserProductType(BIDataMiningProductType.KEY);
        UserProductTypeBuilder.register(BIUserProductTypeBuilder.KEY);
    }

    /**
     * Adds the business node, distributed engine, data mining and business DB data detectors to
     * the system-available interceptor.
     */
    private void registerSystemAvailableDetector() {
        SystemAvailableInterceptor.registerSystemAvailDetector(new BusinessNodeDetector());
        SystemAvailableInterceptor.registerSystemAvailDetector(new DistributedEngineFunction());
        SystemAvailableInterceptor.registerSystemAvailDetector(new DataMiningFunction());
        SystemAvailableInterceptor.registerSystemAvailDetector(new BusinessDBDataDetector());
    }

    /**
     * When an admin is added, the listener gives that user the data-process and then the
     * data-mining product type. If the first call throws, the second is skipped and a fixed
     * message is logged without the exception.
     */
    private void registerAdminInitEvent() {
        listenEvent(AdminInitEvent.ADD, new Listener<User>() {
            @Override
            public void on(Event event, User user) {
                try {
                    AuthorityContext.getInstance().getUserController().addUserProductType(user.getId(), BIDataProcessKey.KEY);
                    AuthorityContext.getInstance().getUserController().addUserProductType(user.getId(), BIDataMiningKey.KEY);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("add admin to biDataProcess error");
                }
            }
        });
    }

    /**
     * Migrates properties named by the old edit key. A property whose related id is an admin id
     * becomes the data-process key, and any other becomes the data-analysis key; for example,
     * admin "a1" goes to process and user "u7" goes to analysis. A second pass then re-checks each
     * admin for the process key. Any exception ends the whole method with a fixed log message.
     */
    private void updateBIEditKey() {
        try {
            // The admin id list is read once and serves both the rename pass and the admin
            // re-check.
            List<String> adminIds = UserService.getInstance().getAdminUserIdList();

            List<ExtraProperty> extraProperties = AuthorityContext.getInstance().getUserController().findUserExtraProperty(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("name", OLD_BI_EDIT_KEY)));
            // Each property is renamed and saved on its own, so if a later save fails, the earlier
            // renames are already stored.
            for (ExtraProperty extraProperty : extraProperties) {
                if (adminIds.contains(extraProperty.getRelateId())) {
                    extraProperty.setName(BIDataProcessKey.KEY.getKey());
                } else {
                    extraProperty.setName(BIDataAnalysisKey.KEY.getKey());
                }
                AuthorityContext.getInstance().getUserController().updateUserExtraProperty(extraProperty);
            }
            // 再确认一次，admin都有数据加工的权限
            List<User> users = AuthorityContext.getInstance().getUserController().findIn("id", new HashSet<>(adminIds), QueryFactory.create());
            // The admin ids are put into a HashSet before the query, so duplicate ids do not
            // repeat users.
            for (User user : users) {
                // A user with a null property map is treated as missing the key and gets it added;
                // the error log names the user before the repair.
                if (user.getExtraPropertyMap() == null || !user.getExtraPropertyMap().containsKey(BIDataProcessKey.KEY)) {
                    FineLoggerFactory.getLogger().error("super user: {} lost biDataProcessKey, it would be fixed", user.getUserName());
                    AuthorityContext.getInstance().getUserController().addUserProductType(user.getId(), BIDataProcessKey.KEY);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("update bi edit key error");
        }
    }

    /**
     * Checks the view, data-process, data-analysis and data-mining product types, but not design.
     * A type is cleaned up only when allowMax() is at most zero and no-limit editing is not open;
     * allowMax 0 with editing closed triggers cleanup, while allowMax 5 keeps the type. One try
     * wraps the loop, so an exception skips the remaining types.
     */
    private void deleteUserTypesWhenNoLimitAndNoEditOpen() {
        UserProductType[] userProductTypes = new UserProductType[]{
                BIViewProductType.KEY,
                BIDataProcessProductType.KEY,
                BIDataAnalysisProductType.KEY,
                BIDataMiningProductType.KEY};
        try {
            for (UserProductType userProductType : userProductTypes) {
                if (userProductType.allowMax() <= 0 && !userProductType.isNoLimitEditOpen()) {
                    UserProductType.cleanupUsers(userProductType.transProductKey(), false);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("delete userType with no limit and no edit open error");
        }
    }

    /**
     * Queries each admin for a property that has the data-mining key name and that admin's id. The
     * type is added only when the result list is empty, so running start again does not add it
     * twice. An exception stops the loop for the remaining admins.
     */
    private void addAdminBIDataMiningKey() {
        try {
            List<String> adminIds = UserService.getInstance().getAdminUserIdList();
            for (String adminId : adminIds) {
                List<ExtraProperty> extra = AuthorityContext.getInstance().getUserController().findUserExtraProperty(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("name", BIDataMiningKey.KEY.getKey()))
                        .addRestriction(RestrictionFactory.eq("relatedId", adminId)));
                if (extra.isEmpty()) {
                    AuthorityContext.getInstance().getUserController().addUserProductType(adminId, BIDataMiningKey.KEY);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Removes the node by its fixed string id through the authority controller.
     */
    private void deleteBIMapNode() {
        try {
            AuthorityContext.getInstance().getAuthorityController().remove("decision-management-bi-map");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The BI template checker is registered both as a request checker and as a hyperlink checker,
     * while the public link checker is registered only for requests; stop() clears them through
     * PreHandlerFactory.reset().
     */
    private void registerRequestCheckers() {
        // 仪表板
        PreHandlerFactory.getInstance().registerRequestCheckers(BITemplateRequestChecker.KEY);
        // 仪表板 打开
        PreHandlerFactory.getInstance().registerHyperlinkChecker(BITemplateRequestChecker.KEY);
        // 公共链接 查看
        PreHandlerFactory.getInstance().registerRequestCheckers(BIPublicLinkRequestChecker.KEY);
    }

    /**
     * Registers the BI mobile function point with the mobile service.
     */
    private void registerMobileFunctionPoints() {
        MobileService.getInstance().registerFunctionPoint(VT4FBI.BIMobile);
    }

    /**
     * On group deletion, the raw group id is turned into a type-qualified id through
     * BusinessGroupType.KEY before its package authority record is deleted; errors are logged and
     * the event is not rethrown.
     */
    private void registerGroupAuthorityRecordEvent() {
        listenEvent(GroupAuthorityRecordEvent.DELETE, new Listener<String>() {
            @Override
            public void on(Event event, String id) {
                try {
                    ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class)).deleteAuthorityRecord(BusinessGroupType.KEY.createUniqueTypeId(id));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Works like the group listener, but qualifies the id with BusinessPackageType.KEY so that
     * only the package-level record is deleted.
     */
    private void registerPackageAuthorityRecordEvent() {
        listenEvent(PackageAuthorityRecordEvent.DELETE, new Listener<String>() {
            @Override
            public void on(Event event, String id) {
                try {
                    ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class)).deleteAuthorityRecord(BusinessPackageType.KEY.createUniqueTypeId(id));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Table deletion runs three steps in order: the table record under its type-qualified id, then
     * every row filter of the table with its authority record, then field records looked up by the
     * raw table id. All three share one try, so a failure skips the steps after it.
     */
    private void registerTableAuthorityRecordEvent() {
        listenEvent(TableAuthorityRecordEvent.DELETE, new Listener<String>() {
            @Override
            public void on(Event event, String id) {
                try {
                    PackageAuthorityController packageAuthorityController = (PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
                    //删除表权限记录;
                    packageAuthorityController.deleteAuthorityRecord(BusinessTableType.KEY.createUniqueTypeId(id));
                    // 删除表行权限以及其相关的信息
                    List<PackageRowFilter> filterList = BiSystemContext.getInstance().getPackRowFilterController().findByTableId(id);
                    // A null or empty filter list skips the row-filter step, and field records are
                    // still deleted.
                    if (!CollectionUtils.isEmpty(filterList)) {
                        for (PackageRowFilter filter : filterList) {
                            String filterId = filter.getId();
                            // Each filter is removed before its authority record. If removing the
                            // record throws, that filter is already gone, and the remaining
                            // filters and the field step are skipped.
                            BiSystemContext.getInstance().getPackRowFilterController().remove(filterId);
                            ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class)).removeAuthorityRecord(filterId);
                        }
                    }
                    //删除和tableId相关的字段权限记录；
                    packageAuthorityController.deleteFieldAuthorityRecordByTableId(id);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * One listener instance handles both the delete and the move-to-public events, and in both
     * cases it removes all share authority for the given analysis table id.
     */
    private void registerAnalysisTableEvent() {
        Listener<String> listener = new Listener<String>() {
            @Override
            public void on(Event event, String analysisTableId) {
                try {
                    ((AnalysisTableShareAuthorityController) AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareAuthorityController.class)).deleteAuthorityByAnalysisTable(analysisTableId);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        };
        // 列表删除
        listenEvent(AnalysisTableEvent.DELETE, listener);
        // 转交删除
        listenEvent(AnalysisTableEvent.MOVE_TO_PUBLIC, listener);
    }
}
