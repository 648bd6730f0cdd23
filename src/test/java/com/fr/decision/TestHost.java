/*
 * Gives the tests a single running host and a small HTTP client for it. reset boots the server on
 * its first call, keeps the bound port in a static field, and reloads the seed on every call, so
 * each test starts from the same data. call and get then send requests to that port, name the user
 * in a request header, and return status and body. All state is static, and reset must run before
 * the short call form, or the port is still zero.
 */
package com.fr.decision;

import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.extension.solberix.DecisionActivator;
import com.fr.host.HostMain;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the plug-in once per test run the way the README's start command does (the host example
 * with the sample seed, on a free port), and calls it over HTTP as a signed-in user.
 */
public final class TestHost {
    /**
     * Shared by outgoing request bodies and Answer.ok, so what is sent and what is parsed use the
     * same mapper settings.
     */
    public static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Null until the first reset; it also serves as the sign that the server is already running.
     */
    private static String seed;
    /**
     * Zero until the first reset stores the port the server actually bound.
     */
    private static int port;

    private TestHost() {
    }

    /**
     * Starts the host if needed and fills the store again from the sample seed.
     */
    public static synchronized void reset() throws Exception {
        // The method is synchronized, so two tests calling at once cannot both see seed as null
        // and start two servers. Later calls skip this block and keep the same port.
        if (seed == null) {
            seed = read(TestHost.class.getResourceAsStream("/seed.json"));
            // Port 0 lets the system pick a free port; the real port is read back from the first
            // connector on the next line.
            Server server = HostMain.serve(HostMain.boot(DecisionActivator.class.getName(), seed), 0);
            port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        // Runs on every call, the first included, so each test gets the seed's data again.
        HostMain.load(seed);
    }

    /**
     * The sample seed the host was started with.
     */
    public static String seed() {
        return seed;
    }

    /**
     * Lets the user visit the management module, as the platform's privilege pages grant it.
     */
    public static void grantModule(String userId, String module) throws Exception {
        // Grants view authority on the module to the user itself, stored as a USER-role record
        // through TestData.grant.
        TestData.grant(0, RoleType.USER, userId, module, ViewAuthorityType.TYPE, AuthorityValue.ACCEPT);
    }

    /**
     * The JSON answer of a request; user may be null (not signed in), body null for none.
     */
    public static Answer call(String method, String user, String path, Object body) throws Exception {
        return call(port, method, user, path, body);
    }

    /**
     * As call, to a host on the given port.
     */
    public static Answer call(int port, String method, String user, String path, Object body) throws Exception {
        // The path is appended after the host's context path, so callers pass only the part that
        // follows it.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + HostMain.CONTEXT + path).openConnection();
        connection.setRequestMethod(method);
        if (user != null) {
            connection.setRequestProperty("X-User", user);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is serialised with the shared mapper, so any bean or map that Jackson
                // can write may be passed.
                out.write(JSON.writeValueAsBytes(body));
            }
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream on error statuses, so those bodies are read
        // from getErrorStream. That stream can be null, which becomes an empty text.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : read(in);
        return new Answer(status, text);
    }

    public static JsonNode get(String user, String path) throws Exception {
        // Fails with an AssertionError unless the status is 200.
        return call("GET", user, path, null).ok();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read blocks until at least one byte arrives or the stream ends, so with this non-empty
        // buffer the loop stops only at -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decodes as UTF-8 whatever charset the response declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A status and its body.
     */
    public static final class Answer {
        public final int status;
        public final String text;

        Answer(int status, String text) {
            this.status = status;
            this.text = text;
        }

        /**
         * The body as JSON; fails unless the status is 200.
         */
        public JsonNode ok() throws Exception {
            // Any other status, other 2xx codes included, fails with both status and body in the
            // message, so a failing test shows why.
            if (status != 200) {
                throw new AssertionError(status + " " + text);
            }
            return JSON.readTree(text);
        }
    }
}
