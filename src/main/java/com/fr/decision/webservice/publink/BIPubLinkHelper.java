/*
 * Serves the public-link page and resolves public links to reports. handleLoginHtml packs the
 * report id and the current front-end encryption settings into one JSON string. It adds the script
 * and style tags built by injectJavascript, renders everything into a bundled HTML template and
 * writes the result to the response. The token getters read a "public_link_token" value from a
 * cookie or a header, and getReportIndex looks a link up through the report index controller held
 * by the system context.
 */
package com.fr.decision.webservice.publink;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.base.TemplateUtils;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.controller.ReportIndexController;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.security.SecurityConfig;
import com.fr.security.encryption.transmission.TransmissionEncryptors;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.Path;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIPubLinkHelper {

    /**
     * One Jackson mapper is shared by every page render; here it only serialises the small base
     * parameter map.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public void handleLoginHtml(String reportId, HttpServletResponse response) throws Exception {
        response.setContentType("text/html");
        PrintWriter writer = response.getWriter();
        Map<String, Object> param = new HashMap<>();
        Map<String,Object> basePool = new HashMap<>();
        basePool.put("reportId",reportId);
        basePool.put("frontSeed", SecurityConfig.getInstance().getFrontSeed());
        basePool.put("frontSM4Key",SecurityConfig.getInstance().getSM4Key());
        basePool.put("transmissionEncryption", TransmissionEncryptors.getInstance().getCurrentTransmissionEncryption().getType());
        // The four base values reach the template as a single JSON string under "value", so the
        // page receives them as one object rather than as separate template keys.
        String poolStr = mapper.writeValueAsString(basePool);
        param.put("value",poolStr);
        // The literal placeholder is mapped to its rendered servlet URL, so the template can refer
        // to it by that key.
        param.put("${fineServletURL}", TemplateUtils.render("${fineServletURL}"));
        injectJavascript(param);
        String html = WebServiceUtils.parseWebPageResourceSafe("/com/solberix/webservice/web/publink.html", param);
        writer.print(html);
        // Closing the writer ends the response body, so nothing can be written after this call.
        writer.close();
    }

    private void injectJavascript(Map<String, Object> param) {
        // The emitted tags follow array order, so the UI library script comes before the two
        // class-generated scripts, the materials script and the page script.
        ScriptPath[] scriptPaths = new ScriptPath[]{ScriptPath.build("/com/fr/web/ui/fineui.min.js", FileType.PLAIN),
                ScriptPath.build("com.solberix.foundation.api.web.component.BICommonDesignConstantGenerator", FileType.CLASS, ParserType.PLAIN),
                ScriptPath.build("com.solberix.foundation.api.web.component.I18nTextGenerator", FileType.CLASS, ParserType.PLAIN),
                ScriptPath.build("/com/fr/web/ui/materials.min.js", FileType.PLAIN, ParserType.PLAIN),
                ScriptPath.build("/com/solberix/web/js/show.min.js", FileType.PLAIN, ParserType.PLAIN)};
        // Only the page stylesheet goes through the DYNAMIC parser; the other two stylesheets are
        // passed through as plain files.
        StylePath[] stylePaths = new StylePath[]{StylePath.build("/com/fr/web/ui/fineui.min.css", FileType.PLAIN, ParserType.PLAIN),
                StylePath.build("/com/fr/web/ui/materials.min.css", FileType.PLAIN, ParserType.PLAIN),
                StylePath.build("/com/solberix/web/css/show.min.css", FileType.PLAIN, ParserType.DYNAMIC)};
        // The cast fits the typed arrays to the toHtmlTag(Path[]) parameter, and each call yields
        // one string of tags for the whole array.
        String styleTag = AtomBuilder.create().toHtmlTag((Path[]) stylePaths);
        String scriptTag = AtomBuilder.create().toHtmlTag((Path[]) scriptPaths);
        param.put("styleTag", styleTag);
        param.put("scriptTag", scriptTag);
    }

    /**
     * Returns the value of the first cookie named "public_link_token", so later cookies with the
     * same name are ignored. It returns null when the request has no cookies or none of them
     * matches.
     */
    public String getTokenFromCookie(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (ComparatorUtils.equals(cookie.getName(), "public_link_token")) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    public String getTokenFromHeader(HttpServletRequest request) {
        // Returns null when the header is absent.
        return request.getHeader("public_link_token");
    }

    /**
     * The like restriction only narrows the candidates fetched from storage. The stream then keeps
     * the first report whose public link URI equals link exactly, so a report that matches the
     * pattern alone is never returned. An empty result gives Optional.empty().
     */
    public Optional<ReportIndex> getReportIndex(String link) throws Exception {
        List<ReportIndex> reportIndexList = getReportIndexController().find(QueryFactory.create().addRestriction(RestrictionFactory.like("reportPublicLink", link)));
        if (CollectionUtils.isNotEmpty(reportIndexList)) {
            return reportIndexList.stream().filter(reportIndex -> isPubLinkEqual(link, reportIndex)).findFirst();
        }
        return Optional.empty();
    }

    //必须要完全一至
    private boolean isPubLinkEqual(String linkId, ReportIndex reportIndex) {
        // A report without a public link never matches.
        return (null != reportIndex.getPublicLink()) && CompareUtils.isEqual(reportIndex.getPublicLink().getUri(), linkId);
    }

    private ReportIndexController getReportIndexController() {
        // The controller is looked up on each call, so whichever one is currently registered in
        // the system context is used.
        return BiSystemContext.getInstance().getReportIndexController();
    }
}
