/*
 * Drives PreHandlerFactory's checks for BI templates: whether a user may follow a hyperlink to
 * report r1, and how a request for a PubLinkAuth handler is handled for public links. Requests and
 * responses are JDK dynamic proxies that answer only the few servlet methods the checks touch.
 * Whatever the pre-handler writes lands in the page buffer, which the tests search for expected
 * text. The template authentication config is a service-wide setting, so tearDown puts a default
 * bean back after every test.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.decision.TestHost;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.BITemplateAuthorityControllerImpl;
import com.fr.decision.authority.type.BITempAuthAuthorityType;
import com.fr.decision.authority.type.BITempExportAuthorityType;
import com.fr.decision.authority.type.BITempViewAuthorityType;
import com.fr.decision.helper.BaseContextHelper;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.interceptor.exception.PubLinkValidateLostTimesException;
import com.fr.decision.webservice.v10.template.TemplateService;
import com.fr.host.HostMain;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.solberix.foundation.api.web.interceptor.PubLinkAuth;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BIRequestCheckerTest {
    /**
     * Collects everything written to any response in a test; it is never cleared, so a later
     * contains check can also match text from earlier calls.
     */
    private final StringWriter page = new StringWriter();

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @AfterEach
    void tearDown() {
        // A fresh bean puts template authentication back to its default, so the next test does not
        // inherit an open switch.
        TemplateService.getInstance().setTemplateAuthConfig(new TemplateAuthConfigBean());
    }

    private static boolean hyperlink(String user) throws Exception {
        // Always asks about report r1 under the FineBI product type, so only the user varies
        // between calls.
        return PreHandlerFactory.getInstance().checkHyperlink(TemplateProductType.FINE_BI.toInteger(), user, "r1");
    }

    private static void grant(String user, String id, com.fr.decision.authority.base.constant.type.authority.AuthorityType type) throws Exception {
        // Grants an accepted template authority to a single user under the BI template
        // controller's authority type.
        TestData.grant(BITemplateAuthorityControllerImpl.AUTH_TYPE, RoleType.USER, user, id, type, AuthorityValue.ACCEPT);
    }

    @Test
    void hyperlinksToATemplateNeedCreatorViewOrExport() throws Exception {
        // Without role authority on templates every user may open it.
        assertTrue(hyperlink("u3"));
        // Turning template authentication on changes nothing while nobody holds the template
        // authentication authority.
        TemplateAuthConfigBean config = new TemplateAuthConfigBean();
        config.setTempAuthOpen(true);
        TemplateService.getInstance().setTemplateAuthConfig(config);
        assertTrue(hyperlink("u3"));
        // Once the template needs authentication, only the creator and granted users pass.
        grant("u1", "decision-bi-template-root", BITempAuthAuthorityType.TYPE);
        assertFalse(hyperlink("u3"));
        // u2 is neither the creator nor granted, so it is refused too.
        assertFalse(hyperlink("u2"));
        assertTrue(hyperlink("u1"));
        // A view grant on the report itself lets u3 through.
        grant("u3", "r1", BITempViewAuthorityType.TYPE);
        assertTrue(hyperlink("u3"));
        // This export grant is made on id u1 rather than on the report, and it still lets u2
        // through.
        grant("u2", "u1", BITempExportAuthorityType.TYPE);
        assertTrue(hyperlink("u2"));
    }

    /**
     * Handler bean whose PubLinkAuth annotation makes the public-link checks apply; show is empty
     * because only the annotation matters.
     */
    @PubLinkAuth
    static class Shown {
        public void show() {
        }
    }

    /**
     * Builds a request whose link parameter, Accept header and public_link_token cookie come from
     * the arguments, then returns preHandle's verdict for Shown.show. A null accept gives an empty
     * header enumeration, a null token gives no cookies at all, and every other request method
     * answers null.
     */
    private boolean open(String link, String accept, String token) throws Exception {
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return "link".equals(args[0]) ? link : null;
                        case "getHeaders":
                            return Collections.enumeration(accept == null ? Collections.<String>emptyList() : Collections.singletonList(accept));
                        case "getCookies":
                            return token == null ? null : new Cookie[]{new Cookie("public_link_token", token)};
                        default:
                            return null;
                    }
                });
        PrintWriter writer = new PrintWriter(page, true);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletResponse.class},
                (proxy, method, args) -> "getWriter".equals(method.getName()) ? writer : null);
        HandlerMethod handler = new HandlerMethod(new Shown(), Shown.class.getMethod("show"));
        // Fails early if the factory routes the annotated handler to no pre-handler.
        assertTrue(PreHandlerFactory.getInstance().acceptedByAny(request, handler));
        return PreHandlerFactory.getInstance().preHandle(request, response, handler);
    }

    @Test
    void publicLinksOpenAsSharedAndAskForTheirPassword() throws Exception {
        ObjectNode seed = (ObjectNode) TestHost.JSON.readTree(TestHost.class.getResourceAsStream("/seed.json"));
        // Each row holds the report id, link uri, password protection and shut-down flag; every
        // link is shared, has password pw and is created by u1.
        String[][] links = {{"p1", "open", "false", "false"}, {"p2", "closed", "true", "false"}, {"p3", "off", "false", "true"}};
        for (String[] l : links) {
            seed.withArray("reports").addObject().put("id", l[0]).put("name", l[0]).put("pId", "u1").put("createBy", "u1")
                    .putObject("publicLink").put("uri", l[1]).put("shared", true).put("passProtected", Boolean.parseBoolean(l[2]))
                    .put("password", "pw").put("shutdown", Boolean.parseBoolean(l[3]));
        }
        // Reloads the host from the amended seed so the three reports exist.
        HostMain.load(seed.toString());
        assertTrue(open("open", null, null));
        // An unknown uri is refused, and a shut-down message is written to the response.
        assertFalse(open("nothing", null, null));
        assertTrue(page.toString().contains("shut down"));
        // The switched-off link p3 is refused as well.
        assertFalse(open("off", null, null));
        // A password link wants a token: a browser gets the login page, other callers an error.
        assertThrows(PubLinkValidateLostTimesException.class, () -> open("closed", null, null));
        // A browser with a stale token is refused, and the page written for it names report p2.
        assertFalse(open("closed", "text/html", "stale"));
        assertTrue(page.toString().contains("\"reportId\":\"p2\""), page.toString());
        // Logging in with the right password yields the token that the next request sends as its
        // cookie.
        String token = BaseContextHelper.getInstance().getFinePublicLinkService().login("p2", "pw");
        assertTrue(open("closed", null, token));
        // A wrong password gives null instead of a token.
        assertEquals(null, BaseContextHelper.getInstance().getFinePublicLinkService().login("p2", "bad"));
    }
}
