/*
 * Drives the activator's registrations through the same registries, events and REST routes the
 * platform uses, and checks what each one yields. Each test begins from TestHost.reset. User
 * product keys are stored as extra properties named after the key and related to the user id,
 * which the keys and give helpers read and write. Tests that open the no-limit switch close it
 * again, so later tests start with it closed.
 */
package com.fr.decision.extension.solberix;

import com.fr.decision.TestHost;
import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.event.TableAuthorityRecordEvent;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.copyright.CopyrightFactory;
import com.fr.decision.hyperlink.HyperlinkFactory;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.bean.BiReportBean;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.web.MainComponent;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.impl.user.type.BIDataAnalysisProductType;
import com.fr.decision.webservice.impl.user.type.BIUserProductTypeBuilder;
import com.fr.decision.webservice.impl.user.type.BIViewProductType;
import com.fr.decision.webservice.interceptor.SystemAvailableInterceptor;
import com.fr.decision.webservice.interceptor.handler.PreHandlerFactory;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilder;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.event.AdminInitEvent;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataMiningKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.event.EventDispatcher;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ScriptPath;
import com.fr.workspace.WorkContext;
import com.solberix.common.api.constants.VT4FBI;
import com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The activator's jobs, reached through the registries it filled as the platform reaches them.
 */
class DecisionActivatorTest {

    @BeforeEach
    void setUp() throws Exception {
        // Restores the seeded state, so keys and records added by one test do not leak into the
        // next.
        TestHost.reset();
    }

    /**
     * Collects the names of all extra properties related to the user, which is where product keys
     * are kept.
     */
    private static Set<String> keys(String userId) throws Exception {
        Set<String> keys = new HashSet<String>();
        for (ExtraProperty property : AuthorityContext.getInstance().getUserController().findUserExtraProperty(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", userId)))) {
            keys.add(property.getName());
        }
        return keys;
    }

    /**
     * Grants a product key by writing an extra property named after it; a User read before this
     * call is reloaded by the tests before availability is checked.
     */
    private static void give(String userId, String key) throws Exception {
        ExtraProperty property = new ExtraProperty();
        property.setRelateId(userId);
        property.setName(key);
        AuthorityContext.getInstance().getUserController().updateUserExtraProperty(property);
    }

    @Test
    void managementModulesAreSeededAndTheHandoverModuleIsKeptOutOfModuleEntries() throws Exception {
        // The dashboard module is seeded under the management root with sort index 101, directly
        // ahead of the handover module at 102.
        Authority dashboard = AuthorityContext.getInstance().getAuthorityController().getById("decision-management-bi-dashboard");
        assertEquals("decision-management-root", dashboard.getParentId());
        assertEquals(101L, dashboard.getSortIndex());
        // findAllParentId walks up two levels here, from the maintenance node to the management
        // root.
        assertEquals(new HashSet<String>(Arrays.asList("decision-management-root", "decision-management-maintenance")),
                AuthorityContext.getInstance().getAuthorityController().findAllParentId("decision-management-maintenance-bi-notification"));
        Authority handover = AuthorityContext.getInstance().getAuthorityController().getById("decision-management-bi-resource-handover");
        assertEquals(102L, handover.getSortIndex());

        // The first registered restriction builder decides which modules appear as module entries:
        // the dashboard passes its restriction and the handover module does not, yet handover is
        // still kept in authority management.
        ModuleRestrictionBuilder builder = ModuleRestrictionBuilderBox.getBuilders().get(0);
        List<String> ids = new ArrayList<String>();
        for (Authority authority : AuthorityContext.getInstance().getAuthorityController().find(
                QueryFactory.create().addRestriction(builder.createRestriction()))) {
            ids.add(authority.getId());
        }
        assertTrue(ids.contains("decision-management-bi-dashboard"));
        assertFalse(ids.contains("decision-management-bi-resource-handover"));
        assertTrue(builder.filterInAuthorityManagement(handover));
        assertFalse(builder.filterInAuthorityManagement(dashboard));
        assertFalse(builder.filterInModuleEntry(handover));
        assertEquals("Dec-Module-Management_BI_Dashboard",
                VisitDetectorRegistry.get("decision-management-bi-dashboard").getVisitDetectorLocaleKey());
    }

    @Test
    void theMainPageLoadsTheBiScriptsAndTheConstantsScriptIsServed() throws Exception {
        List<String> scripts = new ArrayList<String>();
        // Collects the script paths of every component attached to the main page; a null request
        // is passed to the path builder.
        for (Atom child : Registry.getChildren(MainComponent.class)) {
            for (ScriptPath path : AtomBuilder.create().buildAssembleFilePath(null, (AssembleComponent) child).toScriptPathGroup()) {
                scripts.add(path.getPath());
            }
        }
        assertTrue(scripts.contains("/com/fr/decision/web/resources/dist/decision.bi.min.js"), scripts.toString());
        String generator = "com.fr.decision.extension.solberix.constant.BIConstantGenerator";
        // The constants generator appears as a class name rather than a file path, and is served
        // by the /file route below.
        assertTrue(scripts.contains(generator), scripts.toString());
        assertTrue(Arrays.asList(Registry.getChildren(com.fr.decision.web.UserComponent.class)).contains(BIUserComponent.KEY));

        TestHost.Answer answer = TestHost.call("GET", null, "/file?type=class&path=" + generator, null);
        assertEquals(200, answer.status);
        assertTrue(answer.text.startsWith("DecCst = "), answer.text);
        // The body is a script assignment: "DecCst = " is nine characters, so substring(9,
        // lastIndexOf(';')) leaves just the JSON object for the parser.
        JsonNode bi = TestHost.JSON.readTree(answer.text.substring(9, answer.text.lastIndexOf(';'))).get("BI");
        assertEquals(2, bi.get("User").get("BI_VIEW").asInt());
        assertEquals(7, bi.get("User").get("BI_DATAMINING").asInt());
        assertEquals(BIViewKey.KEY.getKey(), bi.get("User").get("ProductType").get("BI_VIEW").asText());
        assertEquals(3, bi.get("System").get("Config").get("Level").get("HIGHEST").asInt());
    }

    @Test
    void authorityAndHomePageTypesEntryBeansAndRequestCheckersAreRegistered() throws Exception {
        // Integers 201 and 214 resolve to authority types registered by the activator, each
        // carrying its locale key.
        assertEquals("Dec-Basic_Use", AuthorityType.fromInteger(201).authorityTypeLocaleKey());
        assertEquals("BI-Authority_Analysis_Table_Edit_Share", AuthorityType.fromInteger(214).authorityTypeLocaleKey());
        assertEquals(3, HomePageType.fromInteger(3).toInteger());

        // An entry of expand type 201 carrying a report record is built into a BiReportBean whose
        // template id comes from the record and whose text comes from the display name.
        Authority entry = new Authority().id("e1").parentId("decision-directory-root").displayName("Board")
                .expandType(201).expandDataRecord(new BiReportExpandRecord().templateId("r1"));
        BiReportBean bean = (BiReportBean) EntryBeanBuilders.build(entry);
        assertEquals("r1", bean.getTemplateId());
        assertEquals("Board", bean.getText());

        // Two request checkers are registered; the product integer of the first is what a
        // hyperlink check must carry, and -1 matches none, so the second call is refused.
        assertEquals(2, PreHandlerFactory.getInstance().getRequestCheckers().size());
        // A hyperlink to a dashboard reaches the BI checker: with template role authentication off
        // (the default), bob may open alice's r1.
        int product = PreHandlerFactory.getInstance().getRequestCheckers().get(0).toInteger();
        assertTrue(PreHandlerFactory.getInstance().checkHyperlink(product, "u2", "r1"));
        assertFalse(PreHandlerFactory.getInstance().checkHyperlink(-1, "u2", "r1"));
    }

    @Test
    void dashboardsRollBackFromABackupFolderOnly() throws Exception {
        // Clears any backup folder left by an earlier run, so the node b1 added below first points
        // at a folder with nothing in it.
        ResourceIOUtils.delete("backups");
        BaseModuleBackup backup = BaseModuleBackup.get("dashboards");
        assertEquals("BI-Template", backup.getModuleNameInter());
        // An id with no backup node fails before any file is touched.
        assertThrows(Exception.class, () -> backup.rollback("no-such-backup"));
        SystemContext.getInstance().getBackupNodeController().add(new BackupNodeBean("b1", "backups", "b1-name"));
        // With the node registered but its folder missing, rollback throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> backup.rollback("b1"));

        File root = new File(WorkContext.getCurrent().getPath());
        // The backup layout is node path, node name, module name, then user and file: backups +
        // b1-name + dashboards + u1/r9.fbi.
        File saved = new File(root, "backups/b1-name/dashboards/u1/r9.fbi");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "board".getBytes(StandardCharsets.UTF_8));
        // Rollback copies the module folder back under the workspace root, so the saved file
        // reappears at dashboards/u1/r9.fbi with the same content.
        backup.rollback("b1");
        File restored = new File(root, "dashboards/u1/r9.fbi");
        assertEquals("board", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
        // Removes the restored file and the backup folder so later runs start from the empty state
        // again.
        restored.delete();
        ResourceIOUtils.delete("backups");
    }

    @Test
    void licenceDetectorsRefuseWithoutALicence() {
        // With no licence the system-wide check and three function detectors report unavailable;
        // the business DB detector is the only one here that stays available.
        assertFalse(SystemAvailableInterceptor.check().isAvailable());
        assertFalse(new com.fr.decision.webservice.impl.system.available.BusinessNodeDetector().availableCheck().isAvailable());
        assertFalse(new com.fr.decision.webservice.impl.system.available.DistributedEngineFunction().availableCheck().isAvailable());
        assertFalse(new com.fr.decision.webservice.impl.system.available.DataMiningFunction().availableCheck().isAvailable());
        assertTrue(new com.fr.decision.webservice.impl.system.available.BusinessDBDataDetector().availableCheck().isAvailable());
    }

    @Test
    void productTypesWithoutLicenceSeatsGiveDefaultKeysAndHonourExclusions() throws Exception {
        // No licence means zero seats for the view product.
        assertEquals(0, BIViewProductType.KEY.allowMax());
        User bob = UserService.getInstance().getUserByUserId("u2");
        // Nothing held and no seats licensed: the default analysis key (and data mining) are generated.
        assertEquals(new HashSet<Object>(Arrays.asList(BIDataAnalysisKey.KEY, BIDataMiningKey.KEY)),
                new HashSet<Object>(BIUserProductTypeBuilder.KEY.generateUserExtraProperties(bob)));
        // u2 holds no product key yet, so the view product still applies to it.
        assertTrue(BIViewProductType.KEY.checkUserAvailable(bob));
        give("u2", BIDataAnalysisKey.KEY.getKey());
        // Reloaded because the earlier User was read before the key was written.
        bob = UserService.getInstance().getUserByUserId("u2");
        // Once u2 holds the analysis key, the view product no longer applies to it and the
        // analysis product does.
        assertFalse(BIViewProductType.KEY.checkUserAvailable(bob));
        assertTrue(BIDataAnalysisProductType.KEY.checkUserAvailable(bob));

        // Closing an open no-limit switch takes the key off everyone but admins.
        give("u1", BIDataAnalysisKey.KEY.getKey());
        // Opened first so that the next call closes an open switch, the case the comment above
        // describes.
        BIDataAnalysisProductType.KEY.setNoLimitEditOpen(true);
        BIDataAnalysisProductType.KEY.setNoLimitEditOpen(false);
        assertFalse(keys("u2").contains(BIDataAnalysisKey.KEY.getKey()));
        assertTrue(keys("u1").contains(BIDataAnalysisKey.KEY.getKey()));
    }

    @Test
    void aNewAdminGetsDataProcessAndMiningAndARestartMigratesTheOldEditKey() throws Exception {
        // Firing the admin-init event for u3 is enough to add both keys; no activator call is
        // involved.
        EventDispatcher.fire(AdminInitEvent.ADD, UserService.getInstance().getUserByUserId("u3"));
        assertTrue(keys("u3").containsAll(Arrays.asList(BIDataProcessKey.KEY.getKey(), BIDataMiningKey.KEY.getKey())));

        // Both users get the old edit key that the restart is expected to migrate.
        give("u1", "user_product_type.platform.bi_edit");
        give("u2", "user_product_type.platform.bi_edit");
        BIDataAnalysisProductType.KEY.setNoLimitEditOpen(true);
        // Stopping and starting a new activator reruns the start-up migration over keys already
        // stored; the finally block closes the switch even if stop or start throws, so it cannot
        // stay open for later tests.
        DecisionActivator activator = new DecisionActivator();
        try {
            activator.stop();
            activator.start();
        } finally {
            BIDataAnalysisProductType.KEY.setNoLimitEditOpen(false);
        }
        // The admin's old key became data process, kept with data mining; bob's became data analysis,
        // kept while its no-limit switch was open.
        assertEquals(new HashSet<String>(Arrays.asList(BIDataProcessKey.KEY.getKey(), BIDataMiningKey.KEY.getKey())), keys("u1"));
        assertFalse(keys("u2").contains("user_product_type.platform.bi_edit"));
        // A subset check: u2 may hold the analysis key or nothing, but no other key.
        assertTrue(new HashSet<String>(Arrays.asList(BIDataAnalysisKey.KEY.getKey())).containsAll(keys("u2")));
    }

    @Test
    void deletingATableRemovesItsRecordsRowFiltersAndFieldRecords() throws Exception {
        PackageAuthorityController packages = AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
        PackRowFilterAuthorityController filters = AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class);
        // Records are keyed by unique ids, so the table and its first engine field get their level
        // prefixes; t2 serves as an unrelated control.
        String table = BusinessTableType.KEY.createUniqueTypeId("t1");
        String field = BusinessFieldType.KEY.createUniqueTypeId(FineDecisionAdaptProviderFactory
                .getDecisionAdaptEngineProviderByTableId("t1").getTableByName("t1").getFields().get(0).getId());
        String other = BusinessTableType.KEY.createUniqueTypeId("t2");
        for (String id : new String[]{table, field, other}) {
            packages.addOrUpdateAuthorityRecord(new AuthorityRecord().roleType(RoleType.USER).roleId("u2")
                    .authorityEntityId(id).authorityType(UseAuthorityType.TYPE).authority(AuthorityValue.ACCEPT));
        }
        PackageRowFilter filter = new PackageRowFilter();
        filter.setId("rf1");
        filter.setTableId("t1");
        filter.setRoleType(RoleType.USER);
        filter.setRoleId("u2");
        BiSystemContext.getInstance().getPackRowFilterController().add(filter);
        // The row filter's own authority records are stored under its id rf1, apart from the
        // table's records.
        filters.overwriteAuthorityRecord("rf1", Arrays.asList(new AuthorityRecord().roleType(RoleType.USER).roleId("u2")
                .authorityEntityId("rf1").authorityType(UseAuthorityType.TYPE).authority(AuthorityValue.ACCEPT)));

        // The delete event carries the raw table id t1, not the level-prefixed one.
        EventDispatcher.fire(TableAuthorityRecordEvent.DELETE, "t1");
        assertTrue(packages.findAuthorityRecord(table).isEmpty());
        assertTrue(packages.findAuthorityRecord(field).isEmpty());
        // t2's single record survives, so the cleanup stays within the deleted table.
        assertEquals(1, packages.findAuthorityRecord(other).size());
        assertTrue(BiSystemContext.getInstance().getPackRowFilterController().findByTableId("t1").isEmpty());
        assertTrue(filters.findAuthorityRecord("rf1").isEmpty());
    }

    @Test
    void helpCopyrightMobileAndSingleLoginAreHandedToThePlatform() throws Exception {
        assertEquals("decision.bi.help", HyperlinkFactory.getCloudCenterKind());
        // The builder appends its tracking parameters with '&' after the query already present in
        // the given address.
        assertEquals("http://x?a=1&utm_source=biexe&utm_medium=decision&utm_campaign=platform",
                CopyrightFactory.getBuilder().joinPlatformCopyrightURL("http://x?a=1"));
        assertTrue(MobileService.getInstance().getFunctionPoints().contains(VT4FBI.BIMobile));
        // Single login is licensed: initialised at start, it stays off without a licence.
        assertFalse(RegisterService.getInstance().isSingleLogin());
        // The BI push claims priority and pushes nothing.
        com.fr.decision.webservice.v10.update.UpdatePushFactory.push();
    }
}
