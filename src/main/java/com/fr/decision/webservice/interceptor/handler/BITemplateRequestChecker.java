/*
 * Guards BI template requests: handler methods annotated TemplateAuth with product FINE_BI on
 * controllers without PubLinkAuth. checkRequest runs a fixed sequence of gates. It skips checking
 * when the login validator needs none, stops when the system is not initialized, and requires a
 * logged-in client. It passes when template permission is off, when no reportId path variable is
 * found, or when the hyperlink check passes; otherwise it throws NoPrivilegeException if the
 * permission status demands a role check that fails. The detect and hyperlink methods compare the
 * report creator from the BI provider with the user, and ask the template auth controller from
 * BiControllerFactory for view or export authority.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.solberix.foundation.api.web.interceptor.PubLinkAuth;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.type.BITempViewAuthorityType;
import com.fr.decision.authority.type.BITempExportAuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.annotation.TemplateAuth;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.BiControllerFactory;
import com.fr.decision.webservice.v10.dashboard.BiTemplateService;
import com.fr.decision.webservice.v10.login.LoginStatusValidator;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.decision.webservice.v10.template.TemplateService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.util.AntPathMatcher;
import com.fr.third.springframework.web.context.ContextLoader;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.third.springframework.web.servlet.mvc.method.RequestMappingInfo;
import com.fr.third.springframework.web.servlet.mvc.method.RequestMappingInfoHandlerMapping;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 针对BI模板的请求校验
 * <p>
 * 需要覆盖以下方法
 * <p>
 * String getTemplateId(HttpServletRequest req, HandlerMethod handlerMethod);
 * <p>
 * boolean detectTemplateNeedAuthenticate(HttpServletRequest req, String templateId) throws Exception;
 * <p>
 * boolean detectTemplateRoleAuthority(HttpServletRequest req, String userId, String templateId) throws Exception;
 * <p>
 * boolean doesUserHaveAnyHyperlinkTempAuth(String userId,String templateId) throws Exception;
 */
public class BITemplateRequestChecker extends AbstractBIRequestChecker {
    public static final BITemplateRequestChecker KEY = new BITemplateRequestChecker();

    /**
     * Name of the path variable that getTemplateId extracts from the request path.
     */
    private static final String BI_TEMPLATE_ID = "reportId";
    private static final long serialVersionUID = -8821284496929012307L;

    @Override
    public boolean acceptRequest(HttpServletRequest request, HandlerMethod handlerMethod) {
        TemplateAuth templateAuth = handlerMethod
                .getMethod()
                .getAnnotation(TemplateAuth.class);
        PubLinkAuth pubLinkAuth = handlerMethod.getMethod().getDeclaringClass().getAnnotation(PubLinkAuth.class);
        // The method needs TemplateAuth with product FINE_BI, while its class must lack
        // PubLinkAuth, leaving public-link controllers to BIPublicLinkRequestChecker.
        return templateAuth != null && pubLinkAuth == null && templateAuth.product() == TemplateProductType.FINE_BI;
    }

    @Override
    public boolean checkRequest(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod)
            throws Exception {
        LoginStatusValidator loginStatusValidator = getLoginStatusValidator(handlerMethod);
        // The login validator is derived from the handler method; when it requires no check, no
        // template gate runs either.
        if (!loginStatusValidator.isNeedCheck()) {
            return true;
        }
        if (!SystemService.getInstance().checkSystemInit()) {
            // Before system initialization, the interceptor action for this request writes the
            // response and the request is stopped.
            PreHandlerFactory.getInstance()
                    .getRequestInterceptorAction(request)
                    .dealServerInitStatus(response);
            return false;
        }
        LoginClientBean loginClientBean = checkLogin(request, response, handlerMethod, loginStatusValidator);
        // Login failed, so the request stops; the later authority check needs the user id from
        // this bean.
        if (loginClientBean == null) {
            return false;
        }
        TemplateAuthConfigBean templateAuthConfigBean = TemplateService.getInstance().getTemplateAuthConfig();
        // With template permission turned off, any logged-in user passes.
        if (!templateAuthConfigBean.isTempAuthOpen()) {
            return true;
        }
        String templateId = getTemplateId(request, handlerMethod);
        // An empty id, including the null getTemplateId returns when no mapping matches, lets the
        // request through.
        if (StringUtils.isEmpty(templateId)) {
            return true;
        }
        // A valid hyperlink request passes before any template status lookup.
        boolean hyperlinkValid = checkHyperlinkValid(request, handlerMethod);
        if (hyperlinkValid) {
            return true;
        }
        TempAuthValidatorStatus tempAuthValidatorStatus = getTempAuthValidatorStatus(
                request,
                templateId,
                templateAuthConfigBean.getTempAuthType()
        );
        // A null status or one allowing direct access passes; otherwise the role check runs only
        // when the status asks for it.
        if (tempAuthValidatorStatus != null &&
                !tempAuthValidatorStatus.isDirectAccessTemp()) {
            // detectTemplateRoleAuthority returns true when access is denied, that is, when the
            // user is not the creator and lacks view authority, so true here throws.
            if (tempAuthValidatorStatus.isNeedRoleAuthorityCheck()
                    && detectTemplateRoleAuthority(
                    request,
                    loginClientBean.getUserId(),
                    templateId
            )) {
                throw new NoPrivilegeException();
            }
            return true;
        }
        return true;
    }

    @Override
    public String getTemplateId(HttpServletRequest req, HandlerMethod handlerMethod) {
        // Scans every handler registered in the current Spring web context and matches the one for
        // this request by comparing toString values; an entry without patterns is skipped.
        RequestMappingInfoHandlerMapping requestMappingInfoHandlerMapping = ContextLoader
                .getCurrentWebApplicationContext()
                .getBean(RequestMappingInfoHandlerMapping.class);
        for (Map.Entry<RequestMappingInfo, HandlerMethod> requestMappingInfoHandlerMethodEntry : requestMappingInfoHandlerMapping
                .getHandlerMethods()
                .entrySet()) {
            HandlerMethod value = requestMappingInfoHandlerMethodEntry.getValue();
            if (value.toString().equals(handlerMethod.toString())) {
                Set<String> patterns = requestMappingInfoHandlerMethodEntry.getKey().getPatternsCondition().getPatterns();
                if (patterns == null || patterns.isEmpty()) {
                    continue;
                }
                // Only the first pattern of the match is used; for a pattern like
                // /report/{reportId} and path info /report/abc, the result is abc.
                Map<String, String> pathVariableMap = new AntPathMatcher().extractUriTemplateVariables(patterns.iterator().next(), req.getPathInfo());
                return pathVariableMap.get(BI_TEMPLATE_ID);
            }
        }
        // Reached when no handler matches or every match has no patterns; the null result makes
        // checkRequest pass.
        FineLoggerFactory.getLogger().info("cannot match {} requestMapping to get reportId.", req.getPathInfo());
        return null;
    }

    @Override
    public boolean detectTemplateNeedAuthenticate(HttpServletRequest req, String templateId) {
        try {
            // True only when the report creator differs from the user in the cookie and
            // BiTemplateService requires authentication; any exception is logged and gives false.
            ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(templateId);
            return !ComparatorUtils.equals(reportIndex.getCreateBy(), UserService.getInstance().getCurrentUserIdFromCookie(req))
                    && BiTemplateService.getInstance().isTemplateNeedAuthenticate(reportIndex);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean detectTemplateRoleAuthority(HttpServletRequest req, String userId, String templateId) {
        try {
            // Any exception is logged and gives true, so in checkRequest a failed lookup ends in
            // NoPrivilegeException rather than access.
            return !sameCreator(templateId, userId)
                    && !BiControllerFactory.getInstance().getTemplateAuthController(userId)
                    .doesUserHaveAuthority(userId, templateId, BITempViewAuthorityType.TYPE);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return true;
        }
    }

    @Override
    public boolean doesUserHaveAnyHyperlinkTempAuth(String userId, String templateId) throws Exception {
        // Short-circuits in order: creator, then view authority, then export authority; unlike the
        // detect methods, exceptions propagate to the caller.
        return sameCreator(templateId, userId)
                || BiControllerFactory.getInstance().getTemplateAuthController(userId).doesUserHaveAuthority(userId, templateId, BITempViewAuthorityType.TYPE)
                || BiControllerFactory.getInstance().getTemplateAuthController(userId).doesUserHaveAuthority(userId, templateId, BITempExportAuthorityType.TYPE);
    }

    @Override
    public int toInteger() {
        return TemplateProductType.FINE_BI.toInteger();
    }

    private boolean sameCreator(String templateId, String userId) throws Exception {
        // Fetches the report index on every call, and ComparatorUtils.equals compares its creator
        // with userId.
        return ComparatorUtils.equals(
                AdaptUtils.getBIProvider().getReportIndexById(templateId).getCreateBy(),
                userId);
    }
}
