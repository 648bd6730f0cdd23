/*
 * Exports and imports three kinds of data: BI tables, dashboard entries and BI homepages. Each
 * builder comes from its own factory, keyed by number or homepage type, and each test checks what
 * gets exported, then clears the source data and checks that import restores it. setUp reloads the
 * host with the seed plus a dashboard r3 that uses both seeded tables, so related-resource lists
 * can show de-duplication. Dependency imports read files from the platform's import temp
 * directory, so unpack writes a placeholder file at the exported path first. Paths that climb out
 * with ../ must make those imports throw.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.authority.type.UseAuthorityType;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.AbstractTransferInternalDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferHomePageDependencyBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferHomePageDependencyFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferInternalDataFactory;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferExportEntityBIReportExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferExportEntityTablesExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.host.HostMain;
import com.fr.stable.StableUtils;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import com.fr.workspace.WorkContext;
import com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Data transfer of BI tables (J11), dashboard entries (J12) and BI homepages (J13), through the
 * builders the activator registered with the platform's transfer factories.
 */
class TransferBuildersTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        // One more dashboard, r3, built on both seeded tables.
        ObjectNode seed = (ObjectNode) TestHost.JSON.readTree(TestHost.class.getResourceAsStream("/seed.json"));
        ((ArrayNode) seed.get("reports")).addObject().put("id", "r3").put("name", "Both").put("pId", "f1")
                .put("folder", false).put("createBy", "u1").put("hangout", "NORMAL")
                .putArray("tables").add("t1").add("t2");
        // HostMain.load replaces the host's data with the edited seed, so r3 exists at the start
        // of every test here. After a later TestHost.reset inside a test, r3 is no longer
        // guaranteed.
        HostMain.load(seed.toString());
    }

    /**
     * Formats each bean as id:name, for example "t1:Orders(orders)", so one comparison checks
     * order, ids and display names together.
     */
    private static List<String> ids(List<ExportEntityRelatedResourceBean> beans) {
        List<String> ids = new ArrayList<String>();
        for (ExportEntityRelatedResourceBean bean : beans) {
            ids.add(bean.getId() + ":" + bean.getName());
        }
        return ids;
    }

    /**
     * Puts the exported report file where the platform's import unpacks it.
     */
    private static void unpack(TransferEntityDependencyBean dependency) throws Exception {
        // The target path is the workspace path, then TransferDataFactory.IMPORT_TEMP_DIR, then
        // the dependency's export path. Parent directories are created first because Files.write
        // does not create them. The content "{}" is only a placeholder.
        File file = new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), TransferDataFactory.IMPORT_TEMP_DIR, dependency.getExportPath()));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static Authority entry(String templateId) {
        // Builds an unsaved entry with id e1 and expand type 201, whose expand record holds only
        // the template id the entry builders look up.
        return new Authority().id("e1").expandType(201).expandDataRecord(new BiReportExpandRecord().templateId(templateId));
    }

    @Test
    void aDashboardEntryListsEachOfItsTablesOnce() throws Exception {
        AbstractTransferInternalDataBuilder builder = TransferInternalDataFactory.getBuilder(201);
        // r3 uses t1 and t2, and each is listed once in that order. An unknown template id yields
        // an empty list rather than an exception.
        assertEquals(Arrays.asList("t1:Orders(orders)", "t2:Customers(customers)"), ids(builder.getRelatedResources(entry("r3"))));
        assertTrue(builder.getRelatedResources(entry("no-such-report")).isEmpty());
    }

    @Test
    void aDashboardEntryIsExportedAndImportedOntoItsEntry() throws Exception {
        AbstractTransferInternalDataBuilder builder = TransferInternalDataFactory.getBuilder(201);
        // The extra props carry the template id, which is what the import later writes onto the
        // new entry.
        TransferExportEntityBIReportExtraPropsBean props = (TransferExportEntityBIReportExtraPropsBean) builder.buildExportDataExtraProps(entry("r3"));
        assertEquals("r3", props.getTemplateId());
        List<TransferEntityDependencyBean> dependencies = builder.buildEntityDependencies(entry("r3"));
        assertEquals(1, dependencies.size());
        // There is one dependency per dashboard. Its export path is built from the creator u1 and
        // the id r3, under transfer/export/biReport/dashboards, with the .fbi suffix.
        assertEquals("transfer/export/biReport/dashboards/u1/r3.fbi", dependencies.get(0).getExportPath());
        // Not in the workspace yet: no conflict to show.
        assertTrue(builder.getImportEntityDependencyPath(dependencies).get(0).isDataAttrValid());

        // Imported as a new directory entry: the entry is stored and the dashboard mounted on it.
        TestHost.reset();
        // The entry has no id yet. importDataExtraProps stores it, after which created.getId() is
        // used to read back the stored copy with its BiReportExpandRecord.
        Authority created = new Authority().parentId("decision-directory-root").displayName("Both").expandType(201);
        builder.importDataExtraProps(created, props);
        Authority stored = AuthorityContext.getInstance().getAuthorityController().getById(created.getId());
        assertEquals("r3", ((BiReportExpandRecord) stored.getExpandDataRecord()).getTemplateId());
        // The dependency file must exist under the import temp directory before
        // importEntityDependencies reads it.
        unpack(dependencies.get(0));
        builder.importEntityDependencies(stored, dependencies);
        // After the dependency import, r3 is mounted on the stored entry.
        assertEquals("HANGOUT", FineDecisionAdaptProviderFactory.getDecisionAdaptBIProvider().getReportIndexById("r3").getHangout().name());

        // This dependency carries a path argument beginning with ../, and importing it must throw
        // rather than reach outside the temp directory.
        TransferEntityDependencyBean broken = new com.fr.decision.webservice.bean.data.transfer.entry.TransferBIReportEntityDependencyBean("x", "../x", "{}");
        assertThrows(Exception.class, () -> builder.importEntityDependencies(stored, Collections.singletonList(broken)));
    }

    @Test
    void aTableTravelsWithItsAuthoritiesAndRowFilters() throws Exception {
        // In this factory, 201 selects the builder that exports and imports table t1, separate
        // from the entry builder of the same number used above.
        AbstractTransferDataBuilder builder = TransferDataFactory.getBuilder(201);
        PackageAuthorityController packages = AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
        PackRowFilterAuthorityController filters = AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class);
        AuthorityRecord use = new AuthorityRecord().roleType(RoleType.USER).roleId("u2").authorityType(UseAuthorityType.TYPE).authority(AuthorityValue.ACCEPT);
        // Gives u2 one use record on the package authority keyed "3@@@t1". Row filter rf1 below
        // gets its own copy of that record.
        packages.overwriteAuthorityRecord("3@@@t1", Collections.singletonList(use));
        PackageRowFilter filter = new PackageRowFilter();
        filter.setId("rf1");
        filter.setTableId("t1");
        filter.setFilter("{\"region\":\"East\"}");
        filter.setRoleType(RoleType.USER);
        filter.setRoleId("u2");
        BiSystemContext.getInstance().getPackRowFilterController().add(filter);
        filters.overwriteAuthorityRecord("rf1", Collections.singletonList(use));

        // Assembles the export bean from the same four parts that import reads back: data, extra
        // props, dependencies and authorities.
        TransferExportDataBean export = new TransferExportDataBean();
        export.setEntityType(201);
        export.setData(builder.exportEntityData("t1"));
        export.setExtraProps(builder.exportDataExtraProps("t1"));
        export.setDependencies(builder.exportEntityDependencies("t1"));
        export.setAuthorities(builder.exportEntityAuthorities("t1"));
        // The table's full name runs from package to display name to the underlying name.
        assertArrayEquals(new String[]{"Sales data", "Orders", "orders"}, export.getData().getFullName());
        TransferExportEntityTablesExtraPropsBean props = (TransferExportEntityTablesExtraPropsBean) export.getExtraProps();
        // The row filter's role travels as a name ("bob") rather than an id. Later the test
        // changes that name to make the role unknown.
        assertEquals("bob", props.getPackRowFilters().get(0).getRoleName());

        // The table is still here, so its path and its dependency are shown as conflicts.
        TransferImportDisplayDataBean display = builder.buildImportData(export);
        assertEquals("Sales data/Orders/Orders", display.getEntityFullPath().getImportDataAttr());
        assertFalse(display.getEntityFullPath().isDataAttrValid());
        assertFalse(display.getDependencyOriginPath().get(0).isDataAttrValid());

        // Gone from this system, it comes back with its records; the filter gets a new id.
        packages.overwriteAuthorityRecord("3@@@t1", new ArrayList<AuthorityRecord>());
        BiSystemContext.getInstance().getPackRowFilterController().remove("rf1");
        filters.overwriteAuthorityRecord("rf1", new ArrayList<AuthorityRecord>());
        TransferImportEntityBean entity = new TransferImportEntityBean();
        entity.setImportId("i1");
        entity.setEntityId("t1");
        entity.setEntityType(201);
        entity.setEntityFullPath(display.getEntityFullPath());
        entity.setEntityDataExtraPropsBean(props);
        // No dependencies are passed, so this import needs no unpacked file.
        entity.setEntityDependencyBeans(new ArrayList<TransferEntityDependencyBean>());
        entity.setEntityAuthorityBeans(export.getAuthorities());
        // The import message is shown if the result is false. On success the package record is
        // back, and one filter for u2 returns under a new id with its use record attached to that
        // id.
        List<TransferImportResultBean> results = builder.importData(Collections.singletonList(entity));
        assertTrue(results.get(0).isImportResult(), results.get(0).getImportMsg());
        assertEquals(1, packages.findAuthorityRecord("3@@@t1").size());
        List<PackageRowFilter> imported = BiSystemContext.getInstance().getPackRowFilterController().findByTableId("t1");
        assertEquals(1, imported.size());
        assertEquals("u2", imported.get(0).getRoleId());
        assertEquals(1, filters.findAuthorityRecord(imported.get(0).getId()).size());

        // Without exported records the row filter still comes back.
        BiSystemContext.getInstance().getPackRowFilterController().remove(imported.get(0).getId());
        // Filter removed and no authority beans given: import still recreates the row filter from
        // the extra props alone.
        entity.setEntityAuthorityBeans(new ArrayList<>());
        assertTrue(builder.importData(Collections.singletonList(entity)).get(0).isImportResult());
        assertEquals(1, BiSystemContext.getInstance().getPackRowFilterController().findByTableId("t1").size());

        // A filter whose role is not on this system is skipped, and so are its records.
        props.getPackRowFilters().get(0).setRoleName("nobody");
        entity.setEntityAuthorityBeans(export.getAuthorities());
        assertTrue(builder.importData(Collections.singletonList(entity)).get(0).isImportResult());
        // The filter with the unknown role is not created, so no records may end up stored under a
        // null filter id.
        assertEquals(0, filters.findAuthorityRecord((String) null).size());
    }

    @Test
    void aBiHomepageListsTheTablesOfAllDevicesOnceAndRefusesEscapingPaths() throws Exception {
        // The builder is the one registered for homepage type 3.
        TransferHomePageDependencyBuilder builder = TransferHomePageDependencyFactory.getBuilder(HomePageType.fromInteger(3));
        HomePageExpandRecord record = new HomePageExpandRecord();
        record.setPcHomePage("r3");
        record.setMobileHomePage("r1");
        // The homepage uses r3 (tables t1 and t2) on PC and r1 on mobile. The expected order is
        // set by the existing rule about later devices.
        Authority homepage = new Authority().id("h1").expandType(2).expandDataRecord(record);
        // A table shared with a later device moves to that device's place.
        assertEquals(Arrays.asList("t2:Customers(customers)", "t1:Orders(orders)"), ids(builder.getHomePageRelatedResources(homepage)));
        // There is one dependency per device that has a report, PC first, as its /pc/ export path
        // shows.
        List<TransferEntityDependencyBean> dependencies = builder.buildHomePageDependencies(homepage);
        assertEquals(2, dependencies.size());
        assertTrue(dependencies.get(0).getExportPath().contains("/pc/"), dependencies.get(0).getExportPath());

        // Imported, the mobile report goes back into the mobile slot.
        record.setMobileHomePage(null);
        // Only the mobile dependency's file is placed, since only that dependency is imported
        // successfully.
        unpack(dependencies.get(1));
        builder.importHomePageDependency(homepage, dependencies.get(1));
        assertEquals("r1", record.getMobileHomePage());

        TransferEntityDependencyBean escaping = dependencies.get(0);
        // The reused PC dependency gets an origin path that climbs out with ../, and importing it
        // must throw.
        escaping.setOriginPath("../outside.fbi");
        assertThrows(Exception.class, () -> builder.importHomePageDependency(homepage, escaping));
    }
}
