/*
 * Guards requests to BI public-link controllers, that is, handler methods whose declaring class
 * carries PubLinkAuth. checkRequest reads the link parameter, finds its ReportIndex through
 * BIPubLinkHelper, and asks FinePublicLinkService whether the link matches and is not shut down. A
 * passing report then goes through the private checkRequest, which allows unshared or
 * password-free links and otherwise validates a token. Failures split by device: mobile clients
 * get exceptions, while desktop clients get an error page, a redirect to the password page, or an
 * exception when the Accept header does not mention html.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.solberix.common.exception.conf.dashboard.FinePubLinkShutdownException;
import com.solberix.dashboard.api.service.FinePublicLinkService;
import com.solberix.foundation.api.web.interceptor.PubLinkAuth;
import com.fr.data.NetworkHelper;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.solberix.data.report.ReportPublicLink;
import com.fr.decision.helper.BaseContextHelper;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.interceptor.exception.PubLinkValidateLostTimesException;
import com.fr.decision.webservice.interceptor.exception.PubLinkValidateMobileLoginException;
import com.fr.decision.webservice.interceptor.exception.PubLinkValidateMobileTokenTimeOutException;
import com.fr.decision.webservice.interceptor.exception.PubLinkValidateReportMissException;
import com.fr.decision.webservice.publink.BIPubLinkHelper;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIPublicLinkRequestChecker extends AbstractBIRequestChecker {
    public static final BIPublicLinkRequestChecker KEY = new BIPublicLinkRequestChecker();
    private static final long serialVersionUID = 1383719657860008491L;

    @Override
    public boolean acceptRequest(HttpServletRequest request, HandlerMethod handlerMethod) {
        // The annotation is read from the controller class, not the method, so every handler of an
        // annotated controller is accepted; BITemplateRequestChecker requires the same annotation
        // to be absent, so the two never accept the same method.
        PubLinkAuth pubLinkAuth = handlerMethod.getMethod().getDeclaringClass().getAnnotation(PubLinkAuth.class);
        return pubLinkAuth != null;
    }

    @Override
    public boolean checkRequest(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) throws Exception {
        BIPubLinkHelper helper = new BIPubLinkHelper();
        String link = NetworkHelper.getHTTPRequestParameter(request, "link");
        // 找reportIndex
        Optional<ReportIndex> reportIndex = helper.getReportIndex(link);
        if (reportIndex.isPresent()) {
            final ReportIndex foundReportIndex = reportIndex.get();
            // A found report still fails if the link does not match it or public-link access for
            // it is shut down; both cases are handled like a missing report.
            boolean checkLinkAndReportIndex = checkLinkAndReportIndex(link, foundReportIndex);
            if (checkLinkAndReportIndex) {
                return checkRequest(request, response, helper, foundReportIndex);
            } else {
                // Mobile clients get a FinePubLinkShutdownException with a localized message;
                // desktop clients get the error page written directly and a false result.
                Device device = WebUtils.getDevice(request);
                if (device.isMobile()) {
                    // 移动设备,找不到页面或者该连接为不可直接访问的状态
                    throw new FinePubLinkShutdownException(InterProviderFactory.getProvider().getLocText("public link is shutdown"));
                } else {
                    return error(response);
                }
            }
        } else {
            // Same handling as the failed-check branch above, used when no report matches the
            // link.
            Device device = WebUtils.getDevice(request);
            if (device.isMobile()) {
                // 移动设备,找不到页面或者该连接为不可直接访问的状态
                throw new FinePubLinkShutdownException(InterProviderFactory.getProvider().getLocText("public link is shutdown"));
            } else {
                return error(response);
            }
        }
    }

    private boolean checkRequest(final HttpServletRequest request, HttpServletResponse response, BIPubLinkHelper helper, ReportIndex reportIndex) throws Exception {
        Device device = WebUtils.getDevice(request);
        // Runs before the public link is used, so a report without one raises
        // PubLinkValidateReportMissException instead of failing on the null at isShared.
        checkAndThrowException(reportIndex);
        ReportPublicLink reportPublicLink = reportIndex.getPublicLink();
        // 不是共享直接展示页面,不需要鉴权信息
        if (!reportPublicLink.isShared()) {
            return true;
        }
        // 是共享并且不需要密码验证,不需要鉴权信息
        if (!reportPublicLink.isPassProtected()) {
            return true;
        }
        String reportId = reportIndex.getId();
        // 是共享需要密码验证,校验token
        String token = device.isMobile() ? helper.getTokenFromHeader(request) : helper.getTokenFromCookie(request);
        if (StringUtils.isEmpty(token)) {
            return handleResponse(request, response, helper, reportId, false);
        }
        // A present token that fails tokenCheck for this report id is treated as expired, so
        // handleResponse gets withToken true.
        boolean check = BaseContextHelper.getInstance().getFinePublicLinkService().tokenCheck(token, reportId);
        if (check) {
            return true;
        } else {
            return handleResponse(request, response, helper, reportId, true);
        }
    }

    private boolean error(HttpServletResponse response) throws Exception {
        // Writes the service's error HTML, closes the writer and returns false so the request
        // stops here.
        PrintWriter writer = response.getWriter();
        response.setContentType("text/html");
        String errorHtml = BaseContextHelper.getInstance().getFinePublicLinkService().getErrorHtml();
        writer.write(errorHtml);
        writer.close();
        return false;
    }

    private boolean checkLinkAndReportIndex(String link, ReportIndex reportIndex) {
        FinePublicLinkService finePublicLinkService = BaseContextHelper.getInstance().getFinePublicLinkService();
        // Both calls always run; the link must match the report, and public-link authentication
        // must not be shut down.
        boolean checkLink = finePublicLinkService.checkLink(link, reportIndex);
        boolean publicLinkAuthShutdown = finePublicLinkService.isPublicLinkAuthShutdown(reportIndex);
        return checkLink && !publicLinkAuthShutdown;
    }

    /**
     * 处理响应信息
     *
     * @param request  请求
     * @param response 响应
     * @param helper   公开链接工具类
     * @param reportId 报表id
     * @param withToken 是否为失效token
     * @return false表示请求未通过, 其余情况抛出异常
     * @throws Exception
     */
    private boolean handleResponse(HttpServletRequest request, HttpServletResponse response, BIPubLinkHelper helper, String reportId, boolean withToken) throws Exception {
        // Mobile requests always end in an exception: an expired token gives
        // PubLinkValidateMobileTokenTimeOutException, and a missing one gives
        // PubLinkValidateMobileLoginException.
        Device device = WebUtils.getDevice(request);
        if (device.isMobile()) {
            if (withToken) {
                throw new PubLinkValidateMobileTokenTimeOutException();
            } else {
                throw new PubLinkValidateMobileLoginException();
            }
        } else {
            // Only the first Accept header value is checked, and a null enumeration is tolerated;
            // a value such as text/html leads to the password page, and anything else to
            // PubLinkValidateLostTimesException.
            Enumeration<String> headers = request.getHeaders("Accept");
            String accept = headers != null && headers.hasMoreElements() ? headers.nextElement() : null;
            if (accept != null && accept.contains("html")) {
                // 跳转到密码验证页面
                helper.handleLoginHtml(reportId, response);
                return false;
            } else {
                throw new PubLinkValidateLostTimesException();
            }
        }
    }

    /**
     * 公开链接为空时直接抛出异常
     *
     * @param reportIndex 报表
     * @throws Exception
     */
    private void checkAndThrowException(ReportIndex reportIndex) throws Exception {
        ReportPublicLink reportPublicLink = reportIndex.getPublicLink();
        if (reportPublicLink == null) {
            throw new PubLinkValidateReportMissException();
        }
    }

    @Override
    public int toInteger() {
        // Reports the same FINE_BI product value as BITemplateRequestChecker.
        return TemplateProductType.FINE_BI.toInteger();
    }
}
