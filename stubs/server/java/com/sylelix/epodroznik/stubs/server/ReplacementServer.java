package com.sylelix.epodroznik.stubs.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.common.annotations.WSMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's web-service server, which cannot be had here: an HTTP server on
 * 127.0.0.1 (a free port) for the tests and the start example. It speaks the protocol of the
 * app's PWsClient: a form POST with the fields "method" (the IWebService method name) and "args"
 * (a JSON object of the arguments under their @WSMethod names); the answer is the result as JSON
 * (200), 204 for null, or a declared exception as JSON with status 500 and its class name in the
 * "x-epodroznik-exception" header. Calls are dispatched by reflection on the app's own IWebService
 * to a ReplacementWebService, which works on the data of server-data.json.
 */
public class ReplacementServer {

    public static final String PATH = "/public/restWs.do";
    public static final String EXCEPTION_HEADER = "x-epodroznik-exception";

    private final ReplacementWebService service;
    private final HttpServer httpServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final ObjectMapper om = new ObjectMapper();

    /**
     * Starts a server over a fresh copy of the data file.
     */
    public static ReplacementServer start() throws IOException {
        return new ReplacementServer(new ReplacementWebService(ServerData.load()));
    }

    public ReplacementServer(ReplacementWebService service) throws IOException {
        this.service = service;
        for (Method method : IWebService.class.getMethods()) {
            // The protocol sends the method name only, so a name must name one method.
            if (methods.put(method.getName(), method) != null) {
                throw new IllegalStateException("Overloaded web-service method " + method.getName());
            }
        }
        om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        om.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        om.addMixIn(Throwable.class, ThrowableMixIn.class);
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext(PATH, this::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    /**
     * The URL to give to the app as its service URL.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + PATH;
    }

    /**
     * The server's side, for the calls only a test may make (e.g. marking a payment paid).
     */
    public ReplacementWebService getService() {
        return service;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, null, null);
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Method method = methods.get(form.get("method"));
            if (method == null) {
                send(exchange, 404, null, null);
                return;
            }
            Object result;
            try {
                result = method.invoke(service, readArguments(method, form.get("args")));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (isDeclared(method, cause)) {
                    send(exchange, 500, cause.getClass().getName(), om.writeValueAsBytes(cause));
                    return;
                }
                throw e;
            }
            if (result == null) {
                send(exchange, 204, null, null);
            } else {
                send(exchange, 200, null, om.writeValueAsBytes(result));
            }
        } catch (Exception e) {
            // A fault of the server itself: an error status without the exception header.
            e.printStackTrace();
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    private Object[] readArguments(Method method, String json) throws IOException {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        WSMethod names = method.getAnnotation(WSMethod.class);
        JsonNode tree = json == null ? null : om.readTree(json);
        for (int i = 0; i < types.length; i++) {
            JsonNode node = tree == null || names == null ? null : tree.get(names.value()[i]);
            if (node == null || node.isNull()) {
                // null, or the default of a primitive
                args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
            } else {
                JavaType type = om.getTypeFactory().constructType(method.getGenericParameterTypes()[i]);
                args[i] = om.readerFor(type).readValue(node);
            }
        }
        return args;
    }

    private static boolean isDeclared(Method method, Throwable exception) {
        for (Class<?> declared : method.getExceptionTypes()) {
            if (declared.isInstance(exception)) {
                return true;
            }
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, String exceptionClass, byte[] body)
            throws IOException {
        if (exceptionClass != null) {
            exchange.getResponseHeaders().set(EXCEPTION_HEADER, exceptionClass);
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * An exception goes on the wire with its message and its own properties (e.g. data), without
     * the Throwable internals.
     */
    @JsonIgnoreProperties({ "stackTrace", "cause", "suppressed", "localizedMessage" })
    private abstract static class ThrowableMixIn {
    }
}
