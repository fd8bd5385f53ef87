/*
 * Part of the replacement of the app's server, which cannot be had here (a stand-in for the tests and the
 * start example; see ReplacementServer).
 */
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
    /**
     * The pages of the payment gateway's replacement (Przelewy24; helper purchase-ui).
     */
    public static final String GATEWAY_PATH = "/p24/";
    /**
     * The map tiles: the app asks for {zoom}/{x}/{y}.png under this path (settings.tilesServerUrl).
     */
    public static final String TILES_PATH = "/tiles/";
    private static final byte[] TILE = plainTile(256, 0xEE, 0xEE, 0xE4);
    /** The web page, which serves the documents of documents/ (regulations, privacy policy, ...). */
    public static final String DOCUMENTS_PATH = "/www/";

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
        httpServer.createContext(GATEWAY_PATH, this::handleGateway);
        httpServer.createContext(TILES_PATH, this::handleTile);
        httpServer.createContext(DOCUMENTS_PATH, ReplacementServer::handleDocument);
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
     * The URL to give to the app as its web page (the documents lie there).
     */
    public String getWebUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + DOCUMENTS_PATH;
    }

    /**
     * The URL to give to the app as its tiles server URL.
     */
    public String getTilesUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + TILES_PATH;
    }

    /**
     * The address of the payment gateway's replacement, to give to the payment library as its
     * P24 address (P24Config.setP24Url).
     */
    public String getGatewayUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + GATEWAY_PATH;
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

    private static void handleDocument(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(DOCUMENTS_PATH.length());
            InputStream in = name.matches("[\\w-]+\\.html")
                    ? ReplacementServer.class.getResourceAsStream("documents/" + name) : null;
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = readAll(in).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /**
     * The tile server is a map renderer; this one answers every tile with the same plain image.
     */
    private void handleTile(HttpExchange exchange) throws IOException {
        try {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, TILE.length);
            OutputStream out = exchange.getResponseBody();
            out.write(TILE);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /**
     * A PNG of one colour.
     */
    private static byte[] plainTile(int size, int red, int green, int blue) {
        try {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                rows.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    rows.write(red);
                    rows.write(green);
                    rows.write(blue);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
            header.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            pngChunk(png, "IHDR", header.array());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(compressed);
            deflater.write(rows.toByteArray());
            deflater.close();
            pngChunk(png, "IDAT", compressed.toByteArray());
            pngChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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

    /**
     * The payment gateway's replacement. Its payment page (trnRequest/TOKEN, or the gateway's own
     * address posted a form with p24_session_id, as a money-box recharge's transfer is) takes no
     * payment: it sends the browser on to the result address (result?DATA), and the payment library
     * asks verify?session_id=TOKEN for the transaction's data; DATA is what
     * ReplacementWebService.gatewayPaymentData answers: unpaid (status err104) unless a test marked
     * the reservation paid or committed the recharge.
     */
    private void handleGateway(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(GATEWAY_PATH.length());
            String query = exchange.getRequestURI().getRawQuery();
            if (path.startsWith("trnRequest/") || (path.isEmpty() && "POST".equals(exchange.getRequestMethod()))) {
                String paymentData = service.gatewayPaymentData(path.isEmpty()
                        ? parseForm(readAll(exchange.getRequestBody())).get("p24_session_id")
                        : URLDecoder.decode(path.substring("trnRequest/".length()), "UTF-8"));
                if (paymentData == null) {
                    send(exchange, 404, null, null);
                    return;
                }
                exchange.getResponseHeaders().set("Location", getGatewayUrl() + "result?" + paymentData);
                send(exchange, 302, null, null);
            } else if (path.equals("verify")) {
                String paymentData = service.gatewayPaymentData(parseForm(query == null ? "" : query).get("session_id"));
                if (paymentData == null) {
                    send(exchange, 404, null, null);
                    return;
                }
                byte[] body = paymentData.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            } else {
                send(exchange, 404, null, null);
            }
        } finally {
            exchange.close();
        }
    }
}
