/*
 * Drives the BI report entry endpoints under the directory "dir": publishing dashboards as
 * entries, editing them, and going through the platform's entry hooks to build, preview and delete
 * them. The shared helpers work as follows: add posts a JSON array of beans and returns what was
 * actually added, state reads a dashboard's mount state as alice sees it, and firstId finds an
 * entry under dir by display name. A dashboard is HANGOUT while any entry points at it and NORMAL
 * once none does. The tests assert that transition after each publish, retarget and delete.
 */
package com.fr.decision.extension.solberix.api.report;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.solberix.bean.BiReportBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.decision.webservice.v10.entry.preview.BaseEntryPreview;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiReportResourceTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        // Bob (u2) gets the directory-management module so that his publish calls into dir can be
        // made in the tests below.
        TestHost.grantModule("u2", "decision-management-directory");
    }

    /**
     * Posts the beans to /v10/{dir}/bi/reports and returns the response's data array. That array
     * lists only the beans that were added, so skipped ones are absent.
     */
    private static JsonNode add(String user, String dir, String beans) throws Exception {
        return TestHost.call("POST", user, "/v10/" + dir + "/bi/reports", TestHost.JSON.readTree(beans)).ok().get("data");
    }

    /**
     * Always reads through alice's session, whoever created the dashboard.
     */
    private static String state(String report) throws Exception {
        return TestHost.get("alice", "/v10/dashboard/" + report + "/state").get("data").asText();
    }

    /**
     * Turns each bean into text@sortIndex, for example "Orders@1", so a single list comparison
     * checks both the final name and the position.
     */
    private static List<String> texts(JsonNode beans) {
        List<String> texts = new ArrayList<String>();
        for (JsonNode bean : beans) {
            texts.add(bean.get("text").asText() + "@" + bean.get("sortIndex").asLong());
        }
        return texts;
    }

    @Test
    void publishingSkipsForeignAndBrokenTemplatesAndRenamesDuplicates() throws Exception {
        // Of the three beans, the one with a blank templateId and the one pointing at bob's r2 are
        // dropped. Only Orders is added, with sortIndex 1.
        JsonNode added = add("alice", "dir", "[{\"text\":\"Orders\",\"templateId\":\"r1\",\"deviceType\":3},"
                + "{\"text\":\"Blank\",\"templateId\":\"\"},{\"text\":\"Bobs\",\"templateId\":\"r2\"}]");
        assertEquals(Arrays.asList("Orders@1"), texts(added));
        assertEquals("HANGOUT", state("r1"));
        assertEquals("NORMAL", state("r2"));
        // In this batch the first "Orders" clashes with the existing entry. Its renamed form skips
        // Orders1, which the next bean in the same batch claims, and becomes Orders2. Sort indexes
        // continue from the existing 1, giving 2 and 3.
        added = add("alice", "dir", "[{\"text\":\"Orders\",\"templateId\":\"r1\"},{\"text\":\"Orders1\",\"templateId\":\"r1\"}]");
        assertEquals(Arrays.asList("Orders2@2", "Orders1@3"), texts(added));
        // A mounted dashboard of another creator may be published.
        assertEquals(1, add("bob", "dir", "[{\"text\":\"Again\",\"templateId\":\"r1\"}]").size());
        // Only the first-published entry still carries the exact name Orders, so firstId finds it,
        // and the deviceType 3 sent with it was kept.
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(firstId("Orders"));
        assertEquals(3, entry.getDeviceType().toInteger());
    }

    /**
     * Walks dir's children, passing null as the second argument, and returns the id of the first
     * child whose display name equals name. Returns null when none matches.
     */
    private static String firstId(String name) throws Exception {
        for (Authority child : AuthorityContext.getInstance().getAuthorityController().findChildren("dir", null)) {
            if (name.equals(child.getDisplayName())) {
                return child.getId();
            }
        }
        return null;
    }

    @Test
    void editingChecksNamesAndOwnershipThenMovesTheMount() throws Exception {
        // Two entries now mount r1, so r1 stays HANGOUT until both are gone.
        add("alice", "dir", "[{\"text\":\"Orders\",\"templateId\":\"r1\"},{\"text\":\"Other\",\"templateId\":\"r1\"}]");
        String id = firstId("Orders");
        String path = "/v10/bi/report/" + id;
        // Renaming to a sibling's name is refused. Failures come back as response text naming the
        // exception, so the test checks the text rather than a status.
        assertTrue(TestHost.call("PUT", "alice", path, TestHost.JSON.readTree("{\"text\":\"Other\",\"templateId\":\"r1\"}")).text.contains("DuplicatedNameException"));
        // Pointing the entry at r2 fails with BiReportNotApplyingException while r2 is not yet
        // published anywhere.
        assertTrue(TestHost.call("PUT", "alice", path, TestHost.JSON.readTree("{\"text\":\"Orders\",\"templateId\":\"r2\"}")).text.contains("BiReportNotApplyingException"));
        TestHost.call("PUT", "alice", path, TestHost.JSON.readTree("{\"text\":\"Renamed\",\"description\":\"d\",\"templateId\":\"r1\"}")).ok();
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(id);
        assertEquals("Renamed", entry.getDisplayName());
        assertEquals("d", entry.getDescription());
        // Retargeting: bob's r2 is mounted once it is published somewhere; r1 stays on "Other".
        add("bob", "dir", "[{\"text\":\"Bobs\",\"templateId\":\"r2\"}]");
        // Once bob has published r2, the same retarget succeeds and the stored entry's template id
        // becomes r2.
        TestHost.call("PUT", "alice", path, TestHost.JSON.readTree("{\"text\":\"Renamed\",\"templateId\":\"r2\"}")).ok();
        assertEquals("r2", ((BiReportBean) EntryBeanBuilders.build(AuthorityContext.getInstance().getAuthorityController().getById(id))).getTemplateId());
        // r1 stays HANGOUT after the retarget because "Other" still mounts it. Deleting Other
        // leaves no entry on r1, so it returns to NORMAL.
        assertEquals("HANGOUT", state("r1"));
        BaseEntryDelete.deleteEntry(firstId("Other"));
        assertEquals("NORMAL", state("r1"));
    }

    @Test
    void entriesBuildOpenAndDeleteThroughTheRegisteredHooks() throws Exception {
        add("alice", "dir", "[{\"text\":\"Orders\",\"templateId\":\"r1\"}]");
        String id = firstId("Orders");
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(id);
        // The registered builder turns the stored entry into a BiReportBean carrying the template
        // id and name, marked as a leaf rather than a parent.
        BiReportBean bean = (BiReportBean) EntryBeanBuilders.build(entry);
        assertEquals("r1", bean.getTemplateId());
        assertEquals("Orders", bean.getText());
        assertFalse(bean.getIsParent());
        StringWriter page = new StringWriter();
        // A dashboardType parameter of "1" gives the EDIT page. preview returns true and writes
        // the page, including the entry id, into the StringWriter.
        assertTrue(BaseEntryPreview.preview(entry, request("1"), response(page)));
        assertTrue(page.toString().contains("data-type=\"EDIT\"") && page.toString().contains("data-entry-id=\"" + id + "\""), page.toString());
        page = new StringWriter();
        // With a null parameter the page opens in VIEW mode instead.
        BaseEntryPreview.preview(entry, request(null), response(page));
        assertTrue(page.toString().contains("data-type=\"VIEW\""), page.toString());
        // Saves the current size of the metric log so that the record the delete adds can be read
        // by index afterwards.
        int log = MetricRegistry.getMetric().getRecords().size();
        // deleteEntry reports one removed entry. Afterwards the entry is gone, r1 is back to
        // NORMAL, and a Dec-Log_Delete operate message has been logged.
        assertEquals(1, BaseEntryDelete.deleteEntry(id));
        assertNull(AuthorityContext.getInstance().getAuthorityController().getById(id));
        assertEquals("NORMAL", state("r1"));
        assertEquals("Dec-Log_Delete", ((OperateMessage) MetricRegistry.getMetric().getRecords().get(log)).getOperate());
    }

    /**
     * The proxy answers every getParameter call with dashboardType, whatever parameter name is
     * asked for, and returns null for all other methods. Any proxied method with a primitive
     * return type would therefore throw NullPointerException.
     */
    private static HttpServletRequest request(String dashboardType) {
        return (HttpServletRequest) Proxy.newProxyInstance(BiReportResourceTest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> "getParameter".equals(method.getName()) ? dashboardType : null);
    }

    private static HttpServletResponse response(StringWriter out) {
        // The writer autoflushes and writes into out, so the test can read the rendered page as a
        // string after preview returns.
        PrintWriter writer = new PrintWriter(out, true);
        return (HttpServletResponse) Proxy.newProxyInstance(BiReportResourceTest.class.getClassLoader(), new Class<?>[]{HttpServletResponse.class},
                (proxy, method, args) -> "getWriter".equals(method.getName()) ? writer : null);
    }
}
