/*
 * Concrete base for the BI request checkers in which every TemplateRequestChecker hook returns a
 * neutral value: a null template id, false for every test, and 0 for toInteger.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.third.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AbstractBIRequestChecker extends TemplateRequestChecker {
    private static final long serialVersionUID = 880664722317269150L;

    @Override
    public String getTemplateId(HttpServletRequest request, HandlerMethod handlerMethod) {
        // Subclasses override only the hooks they use; BIPublicLinkRequestChecker keeps this null
        // id and these false template checks.
        return null;
    }

    @Override
    public boolean detectTemplateNeedAuthenticate(HttpServletRequest request, String templateId) {
        return false;
    }

    @Override
    public boolean detectTemplateRoleAuthority(HttpServletRequest request, String userId, String templateId) {
        return false;
    }

    @Override
    public boolean doesUserHaveAnyHyperlinkTempAuth(String userId, String templateId) throws Exception {
        return false;
    }

    @Override
    public boolean acceptRequest(HttpServletRequest request, HandlerMethod handlerMethod) {
        // Because the default is false, a subclass that does not override acceptRequest handles no
        // request.
        return false;
    }

    @Override
    public boolean checkRequest(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) throws Exception {
        return false;
    }

    @Override
    public int toInteger() {
        return 0;
    }
}
