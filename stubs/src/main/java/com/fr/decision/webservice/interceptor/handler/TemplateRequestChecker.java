package com.fr.decision.webservice.interceptor.handler;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.v10.login.LoginStatusValidator;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.decision.webservice.v10.user.UserService;
import org.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.Serializable;

/**
 * Stand-in for the platform's base of a request checker for templates of one product. The
 * platform asks each registered checker whether it accepts a request and, if so, lets it check it.
 */
public abstract class TemplateRequestChecker implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Request parameter naming the template a hyperlink came from.
     */
    private static final String HYPERLINK_FROM = "fromTemplateId";

    public abstract String getTemplateId(HttpServletRequest request, HandlerMethod handlerMethod);

    public abstract boolean detectTemplateNeedAuthenticate(HttpServletRequest request, String templateId) throws Exception;

    public abstract boolean detectTemplateRoleAuthority(HttpServletRequest request, String userId, String templateId) throws Exception;

    public abstract boolean doesUserHaveAnyHyperlinkTempAuth(String userId, String templateId) throws Exception;

    public abstract boolean acceptRequest(HttpServletRequest request, HandlerMethod handlerMethod);

    public abstract boolean checkRequest(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) throws Exception;

    public abstract int toInteger();

    /**
     * From the handler's LoginStatusChecker (method, else class); without one a login is needed.
     */
    protected LoginStatusValidator getLoginStatusValidator(HandlerMethod handlerMethod) {
        LoginStatusChecker checker = handlerMethod.getMethodAnnotation(LoginStatusChecker.class);
        if (checker == null) {
            checker = handlerMethod.getBeanType().getAnnotation(LoginStatusChecker.class);
        }
        return checker == null ? new LoginStatusValidator(true, TokenResource.COOKIE)
                : new LoginStatusValidator(checker.required(), checker.tokenResource());
    }

    /**
     * The signed-in client; null (with 401 set on the response) when the request has no known user.
     */
    protected LoginClientBean checkLogin(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod,
                                         LoginStatusValidator validator) throws Exception {
        User user = UserService.getInstance().getUserByRequestCookie(request);
        if (user == null) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return null;
        }
        return new LoginClientBean(user.getId(), user.getUserName());
    }

    /**
     * True when the request came through a hyperlink from a template the user may open.
     */
    protected boolean checkHyperlinkValid(HttpServletRequest request, HandlerMethod handlerMethod) throws Exception {
        String from = request.getParameter(HYPERLINK_FROM);
        User user = UserService.getInstance().getUserByRequestCookie(request);
        return from != null && !from.isEmpty() && user != null && doesUserHaveAnyHyperlinkTempAuth(user.getId(), from);
    }

    /**
     * A template that needs no authentication opens directly; otherwise the roles' authority is
     * checked (authority type 0 checks by role, any other type by the template itself only).
     */
    protected TempAuthValidatorStatus getTempAuthValidatorStatus(HttpServletRequest request, String templateId, int tempAuthType) throws Exception {
        if (!detectTemplateNeedAuthenticate(request, templateId)) {
            return new TempAuthValidatorStatus(true, false);
        }
        return new TempAuthValidatorStatus(false, tempAuthType == 0);
    }
}
