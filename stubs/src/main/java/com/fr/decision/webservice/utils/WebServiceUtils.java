package com.fr.decision.webservice.utils;

import com.fr.base.TemplateUtils;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.log.FineLoggerFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import javax.servlet.http.HttpServletRequest;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the platform's web service helpers.
 */
public class WebServiceUtils {
    private static final String POST_SEPARATOR = "@@@";

    /**
     * The carrier id of a post in a department: "departmentId@@@postId".
     */
    public static String createUniquePostId(String departmentId, String postId) {
        return departmentId + POST_SEPARATOR + postId;
    }

    /**
     * The department and post of a carrier id; an id without a post names the department alone.
     */
    public static DepRole parseUniqueDepartmentPostId(String id) {
        DepRole depRole = new DepRole();
        int index = id.indexOf(POST_SEPARATOR);
        depRole.setDepartmentId(index < 0 ? id : id.substring(0, index));
        depRole.setPostId(index < 0 ? null : id.substring(index + POST_SEPARATOR.length()));
        return depRole;
    }

    /**
     * The configuration's values by field name: every Conf field of its class and superclasses.
     */
    public static Map<String, Object> getConfigValue(Configuration configuration) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Conf<Object>> entry : confFields(configuration).entrySet()) {
            values.put(entry.getKey(), entry.getValue().get());
        }
        return values;
    }

    /**
     * Sets each given value on the Conf field of that name, in one Configurations.update. Unknown
     * names, and values of another class than the one held, are ignored.
     */
    public static void setConfigValue(final Configuration configuration, final Map<String, Object> values) throws Exception {
        final Map<String, Conf<Object>> fields = confFields(configuration);
        Configurations.update(new WorkerAdaptor(configuration.getClass()) {
            @Override
            public void run() {
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Conf<Object> conf = fields.get(entry.getKey());
                    Object value = entry.getValue();
                    if (conf != null && (value == null || conf.get() == null || conf.get().getClass() == value.getClass())) {
                        conf.set(value);
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Conf<Object>> confFields(Configuration configuration) throws Exception {
        Map<String, Conf<Object>> fields = new LinkedHashMap<String, Conf<Object>>();
        for (Class<?> c = configuration.getClass(); c != null && c != Configuration.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Conf.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), (Conf<Object>) field.get(configuration));
                }
            }
        }
        return fields;
    }

    /**
     * The exception's stack trace as text.
     */
    public static String getStackTraceInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The client's address: the first X-Forwarded-For entry, else the remote address.
     */
    public static String getIpInfoFromRequest(HttpServletRequest req) {
        String forwarded = req.getHeader("X-Forwarded-For");
        return forwarded == null || forwarded.trim().isEmpty() ? req.getRemoteAddr() : forwarded.split(",")[0].trim();
    }

    /**
     * The class-path page with each ${key} (or a key that is itself a "${...}" placeholder)
     * replaced by its value; "" when the page cannot be read.
     */
    public static String parseWebPageResourceSafe(String path, Map<String, Object> params) {
        try (InputStream in = WebServiceUtils.class.getResourceAsStream(path)) {
            if (in == null) {
                FineLoggerFactory.getLogger().error("web page resource {} not found", path);
                return "";
            }
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey().startsWith("${") ? entry.getKey() : "${" + entry.getKey() + "}";
                page = page.replace(key, String.valueOf(entry.getValue()));
            }
            return TemplateUtils.render(page);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    /**
     * The signed-in user's data a platform page starts with.
     */
    public static Map<String, Object> createInitializeData(User user) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("userId", user.getId());
        data.put("username", user.getUserName());
        data.put("displayName", user.getRealName());
        return data;
    }

    /**
     * The platform's settings a platform page starts with.
     */
    public static Map<String, Object> createSystemConfig() {
        Map<String, Object> config = new LinkedHashMap<String, Object>();
        config.put("systemInit", SystemService.getInstance().checkSystemInit());
        config.put("servletURL", TemplateUtils.render("${fineServletURL}"));
        return config;
    }
}
