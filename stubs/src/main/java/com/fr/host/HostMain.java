package com.fr.host;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.checker.AuthorityDataCheckerKey;
import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.user.NotLoggedInException;
import com.fr.decision.webservice.interceptor.SystemAvailableInterceptor;
import com.fr.decision.webservice.interceptor.handler.PreHandlerFactory;
import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.db.session.DAOSession;
import com.fr.gen.TextGenerator;
import com.fr.locale.InterMutableKey;
import com.fr.locale.InterProviderFactory;
import com.fr.locale.LocaleMarker;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.regist.FRCoreContext;
import com.fr.startup.ServerStartupKey;
import com.fr.startup.web.JSONPResponseBody;
import com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform that loads a plug-in: fills the platform and BI engine stand-ins from a
 * JSON seed, runs the activator (prepare, start, and stop at shutdown) and serves its Spring
 * controllers over HTTP.
 * <p>
 * Usage: {@code java -Dhost.port=8075 -cp <stubs jar>:<plug-in classes>:<servlet-api jar>
 * com.fr.host.HostMain <activator class> <seed.json>}; it serves
 * {@code http://127.0.0.1:<port>/webroot/decision/...} (host.port 0 takes a free port). The caller
 * signs in by naming the user in the header "X-User" (or the parameter "user"); a handler that needs
 * the user answers 401 without it.
 */
public class HostMain {

    public static final String CONTEXT = "/webroot/decision";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String CANNOT_ACCESS_PAGE = "/com/fr/web/controller/decision/entrance/resources/cannot_access.html";

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: HostMain <activator class> <seed.json>");
            System.exit(2);
        }
        String seed = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        final Activator activator = boot(args[0], seed);
        final Server server = serve(activator, Integer.getInteger("host.port", 8075));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            activator.stop();
        }));
        server.join();
    }

    /**
     * Fills the stand-ins from the seed, then runs the activator as the platform does: prepare, the
     * locale paths and authority data checkers it registered, start. The seed's authority records
     * are written once start has registered the plug-in's authority types.
     */
    public static Activator boot(String activatorClass, String seed) throws Exception {
        Activator activator = (Activator) Class.forName(activatorClass).getDeclaredConstructor().newInstance();
        if (activator instanceof Prepare) {
            ((Prepare) activator).prepare();
        }
        for (LocaleMarker marker : activator.<LocaleMarker>getMutable(InterMutableKey.Path)) {
            InterProviderFactory.register(marker.getPath());
        }
        for (AuthorityInitialDataChecker checker : activator.<AuthorityInitialDataChecker>getMutable(AuthorityDataCheckerKey.Key)) {
            AuthorityDataCheckerKey.Key.add(checker);
        }
        fill(seed);
        activator.start();
        AuthorityService.load(seed);
        return activator;
    }

    /**
     * Empties the store and fills it again from the seed, authority records included, on a started
     * plug-in.
     */
    public static void load(String seed) throws Exception {
        fill(seed);
        AuthorityService.load(seed);
    }

    /**
     * Empties the store and fills it with the seed's personnel and BI engine, then runs the
     * authority data checkers.
     */
    private static void fill(String seed) throws Exception {
        DAOSession.clearAll();
        UserService.load(seed);
        FineDecisionAdaptProviderFactory.load(seed);
        AuthorityDataCheckerKey.Key.runAll();
    }

    /**
     * Serves the activator's Spring controllers on 127.0.0.1 and the port (0 takes a free one).
     */
    public static Server serve(Activator activator, int port) throws Exception {
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(Web.class);
        List<String> packages = activator.getMutable(ServerStartupKey.SPRING_SCAN_PATH);
        if (!packages.isEmpty()) {
            context.scan(packages.toArray(new String[0]));
        }
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath(CONTEXT);
        // The same context is the root one, which the plug-in's checkers look up through ContextLoader.
        handler.addEventListener(new ContextLoaderListener(context));
        handler.addServlet(new ServletHolder(new DispatcherServlet(context)), "/*");
        handler.addServlet(new ServletHolder(new FileServlet()), "/file");
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(handler);
        server.start();
        FineLoggerFactory.getLogger().info("started http://127.0.0.1:{}{}", ((ServerConnector) server.getConnectors()[0]).getLocalPort(), CONTEXT);
        return server;
    }

    /**
     * The platform's web layer around the plug-in's controllers.
     */
    @Configuration(proxyBeanMethods = false)
    @EnableWebMvc
    static class Web implements WebMvcConfigurer {

        /**
         * Binds @FinePathVariable arguments from the path like @PathVariable.
         */
        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            resolvers.add(new HandlerMethodArgumentResolver() {
                @Override
                public boolean supportsParameter(MethodParameter parameter) {
                    return parameter.hasParameterAnnotation(FinePathVariable.class);
                }

                @Override
                public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mav,
                                              NativeWebRequest request, WebDataBinderFactory binders) throws Exception {
                    String name = parameter.getParameterAnnotation(FinePathVariable.class).value();
                    Map<?, ?> variables = (Map<?, ?>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
                    Object value = variables == null ? null : variables.get(name);
                    return binders.createBinder(request, null, name).convertIfNecessary(value, parameter.getParameterType(), parameter);
                }
            });
        }

        /**
         * Writes the result of a @JSONPResponseBody handler as JSON, as "callback(json)" when the
         * request names a callback.
         */
        @Override
        public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> handlers) {
            handlers.add(new HandlerMethodReturnValueHandler() {
                @Override
                public boolean supportsReturnType(MethodParameter returnType) {
                    return returnType.hasMethodAnnotation(JSONPResponseBody.class);
                }

                @Override
                public void handleReturnValue(Object value, MethodParameter returnType, ModelAndViewContainer mav,
                                              NativeWebRequest request) throws Exception {
                    mav.setRequestHandled(true);
                    String callback = request.getParameter("callback");
                    boolean jsonp = callback != null && callback.matches("[\\w.$]+");
                    HttpServletResponse res = request.getNativeResponse(HttpServletResponse.class);
                    res.setContentType(jsonp ? "application/javascript;charset=UTF-8" : "application/json;charset=UTF-8");
                    String json = JSON.writeValueAsString(value);
                    res.getWriter().write(jsonp ? callback + "(" + json + ")" : json);
                }
            });
        }

        /**
         * Before each handler, as the platform's web layer: a handler marked @FunctionSupport
         * (on it or its class) runs only when the licence holds the function, else the licence's
         * refusal answers (403); a page handler (producing text/html) runs only when
         * SystemAvailableInterceptor.check() finds the system available, else the cannot-access
         * page with the check's texts answers. Then the first request checker registered with
         * PreHandlerFactory that accepts the request checks it, and may stop it; a request no
         * checker takes needs a signed-in user unless its handler says
         * @LoginStatusChecker(required = false). Last, a handler marked @VisitRefer(refer = X)
         * serves an admin or a user who holds the view authority on the module X, else
         * NoPrivilegeException.
         */
        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            registry.addInterceptor(new HandlerInterceptor() {
                @Override
                public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object handler) throws Exception {
                    if (!(handler instanceof HandlerMethod)) {
                        return true;
                    }
                    HandlerMethod method = (HandlerMethod) handler;
                    FunctionSupport function = annotation(method, FunctionSupport.class);
                    if (function != null && !FRCoreContext.getLicense().support(function.function())) {
                        answer(res, HttpServletResponse.SC_FORBIDDEN, "unsupported function",
                                InterProviderFactory.getProvider().getLocText("Dec-Error-Use_Unsupported_Function", function.function().name()));
                        return false;
                    }
                    RequestMapping mapping = method.getMethodAnnotation(RequestMapping.class);
                    if (mapping != null && Arrays.asList(mapping.produces()).contains("text/html")) {
                        AvailableCheckResult check = SystemAvailableInterceptor.check();
                        if (!check.isAvailable()) {
                            Map<String, Object> texts = new HashMap<String, Object>();
                            texts.put("result", check.getResult());
                            texts.put("reason", check.getReason());
                            texts.put("solution", check.getSolution());
                            res.setContentType("text/html;charset=UTF-8");
                            res.getWriter().write(WebServiceUtils.parseWebPageResourceSafe(CANNOT_ACCESS_PAGE, texts));
                            return false;
                        }
                    }
                    if (PreHandlerFactory.getInstance().acceptedByAny(req, method)) {
                        if (!PreHandlerFactory.getInstance().preHandle(req, res, method)) {
                            return false;
                        }
                    } else {
                        LoginStatusChecker login = method.getMethodAnnotation(LoginStatusChecker.class);
                        if (login == null || login.required()) {
                            UserService.getInstance().getCurrentUserId(req);
                        }
                    }
                    VisitRefer visit = annotation(method, VisitRefer.class);
                    if (visit != null) {
                        String userId = UserService.getInstance().getCurrentUserId(req);
                        if (!UserService.getInstance().isAdmin(userId) && !AuthorityContext.getInstance().getAuthorityController()
                                .doesUserHaveAuthority(userId, visit.refer(), ViewAuthorityType.TYPE)) {
                            throw new NoPrivilegeException();
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * The annotation on the handler method, else on its class.
         */
        private static <A extends Annotation> A annotation(HandlerMethod method, Class<A> type) {
            A found = method.getMethodAnnotation(type);
            return found != null ? found : AnnotatedElementUtils.findMergedAnnotation(method.getBeanType(), type);
        }

        /**
         * Text answers (pages) are UTF-8.
         */
        @Override
        public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
            for (HttpMessageConverter<?> converter : converters) {
                if (converter instanceof StringHttpMessageConverter) {
                    ((StringHttpMessageConverter) converter).setDefaultCharset(StandardCharsets.UTF_8);
                }
            }
        }

        /**
         * Answers a failed handler with {"errorCode", "errorMsg"} as JSON: status 401 when no user is
         * signed in, 500 otherwise.
         */
        @Override
        public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
            resolvers.add(0, (req, res, handler, e) -> {
                boolean login = false;
                for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                    login |= cause instanceof NotLoggedInException;
                }
                if (!login) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                try {
                    answer(res, login ? HttpServletResponse.SC_UNAUTHORIZED : HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                            login ? "not logged in" : e.getClass().getSimpleName(), e.getMessage());
                } catch (Exception ex) {
                    FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
                }
                return new ModelAndView();
            });
        }

        /**
         * Answers {"errorCode", "errorMsg"} as JSON with the status.
         */
        private static void answer(HttpServletResponse res, int status, String errorCode, String errorMsg) throws IOException {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("errorCode", errorCode);
            body.put("errorMsg", errorMsg);
            res.setStatus(status);
            res.setContentType("application/json;charset=UTF-8");
            res.getWriter().write(JSON.writeValueAsString(body));
        }
    }

    /**
     * Serves the script of a TextGenerator named in a page's tags (AtomBuilder, "type=class"). The
     * stand-in has none of the platform's page files, so any other file is not found.
     */
    static class FileServlet extends HttpServlet {

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            try {
                Class<?> clazz = "class".equals(req.getParameter("type"))
                        ? Class.forName(req.getParameter("path"), false, HostMain.class.getClassLoader()) : null;
                if (clazz != null && TextGenerator.class.isAssignableFrom(clazz)) {
                    TextGenerator generator = (TextGenerator) clazz.getDeclaredConstructor().newInstance();
                    String text = generator.text(req, res);
                    res.setContentType(generator.mimeType() + ";charset=UTF-8");
                    res.getWriter().write(text);
                    return;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
