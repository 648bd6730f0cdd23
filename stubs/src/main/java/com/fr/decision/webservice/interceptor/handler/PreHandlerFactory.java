package com.fr.decision.webservice.interceptor.handler;

import org.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's pre-handler of requests: keeps the registered request and hyperlink
 * checkers and lets the first one that accepts a request check it.
 */
public class PreHandlerFactory {
    private static PreHandlerFactory instance = new PreHandlerFactory();

    private final List<TemplateRequestChecker> requestCheckers = new CopyOnWriteArrayList<TemplateRequestChecker>();
    private final List<TemplateRequestChecker> hyperlinkCheckers = new CopyOnWriteArrayList<TemplateRequestChecker>();

    public static PreHandlerFactory getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new PreHandlerFactory();
    }

    public void registerRequestCheckers(TemplateRequestChecker checker) {
        requestCheckers.add(checker);
    }

    public void registerHyperlinkChecker(TemplateRequestChecker checker) {
        hyperlinkCheckers.add(checker);
    }

    public List<TemplateRequestChecker> getRequestCheckers() {
        return requestCheckers;
    }

    /**
     * True when no checker accepts the request or the accepting one lets it through.
     */
    public boolean acceptedByAny(HttpServletRequest request, HandlerMethod handlerMethod) throws Exception {
        for (TemplateRequestChecker checker : requestCheckers) {
            if (checker.acceptRequest(request, handlerMethod)) {
                return true;
            }
        }
        return false;
    }

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) throws Exception {
        for (TemplateRequestChecker checker : requestCheckers) {
            if (checker.acceptRequest(request, handlerMethod)) {
                return checker.checkRequest(request, response, handlerMethod);
            }
        }
        return true;
    }

    /**
     * True when a hyperlink checker of the product lets the user open the template.
     */
    public boolean checkHyperlink(int product, String userId, String templateId) throws Exception {
        for (TemplateRequestChecker checker : hyperlinkCheckers) {
            if (checker.toInteger() == product) {
                return checker.doesUserHaveAnyHyperlinkTempAuth(userId, templateId);
            }
        }
        return false;
    }

    public RequestInterceptorAction getRequestInterceptorAction(HttpServletRequest request) {
        return new RequestInterceptorAction();
    }

    /**
     * What the pre-handler does with a stopped request.
     */
    public static class RequestInterceptorAction {

        /**
         * Answers that the server is not yet initialised.
         */
        public void dealServerInitStatus(HttpServletResponse response) throws Exception {
            response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            response.getWriter().write("server not initialized");
        }
    }
}
