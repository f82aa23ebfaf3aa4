// Stands in for the app's backend (the REST server behind BaseService.BaseUrl and the image server behind
// BaseImgUrl): the JDK's HTTP server on 127.0.0.1 serving /api/... from Backend's in-memory state and the
// pictures under /upload/. Tests start it in-process; main runs it alone.
package com.dravelin.dafu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private volatile Backend backend;
    /** Paths (after /api/) that answer 503 as an unreachable backend would, until reset. */
    private final java.util.Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Starts the server on 127.0.0.1; port 0 takes any free port. Seeds come from stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            backend = new Backend(new File("stubs/server/data"), "http://127.0.0.1:" + port());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/api/", this::api);
        http.createContext("/upload/", this::upload);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the system property dafu.api.url. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The value for the system property dafu.img.url (the app appends paths such as "/works/w1.png"). */
    public String imgUrl() {
        return "http://127.0.0.1:" + port() + "/upload";
    }

    /** Forgets every change: the state is seeded anew, so each test starts from the same data. */
    public void reset() throws IOException {
        backend = new Backend(new File("stubs/server/data"), "http://127.0.0.1:" + port());
        down.clear();
    }

    /** Makes requests to this path (e.g. "home/getWorks") fail with 503, or answer again. */
    public void down(String path, boolean failing) {
        if (failing) {
            down.add(path);
        } else {
            down.remove(path);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone for this type (1 register … 6 WeChat bind), or null. */
    public String smsCode(String mobile, int type) {
        synchronized (backend) {
            return backend.smsCode(mobile, type);
        }
    }

    /** Marks an unpaid order as paid, as the payment provider's notice would; false if it can't be paid. */
    public boolean pay(String orderNum) {
        synchronized (backend) {
            return backend.pay(orderNum);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend: -Ddafu.api.url=" + server.apiUrl() + " -Ddafu.img.url=" + server.imgUrl());
    }

    private void api(HttpExchange ex) throws IOException {
        Backend backend = this.backend;
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+$", "");
            if (path.equals("comm/pro")) {
                send(ex, 200, "text/html; charset=utf-8", backend.agreement.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (down.contains(path)) {
                send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Backend.Req req = parse(ex);
            Function<Backend.Req, JsonElement> route = backend.routes.get(path);
            JsonElement answer;
            synchronized (backend) {
                answer = route == null ? Backend.fail(404, "没有这个接口: " + path) : route.apply(req);
            }
            send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Backend.fail(500, e.toString())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/upload".length());
        Backend backend = this.backend;
        byte[] data;
        synchronized (backend) {
            data = backend.files.get(path);
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string, url-encoded form and multipart fields all become params; the Authorization header is taken and not required. */
    private static Backend.Req parse(HttpExchange ex) throws IOException {
        Backend.Req req = new Backend.Req();
        decodeForm(ex.getRequestURI().getRawQuery(), req.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1), req);
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), req.p);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && !req.p.containsKey("Authorization")) {
            req.p.put("Authorization", auth);
        }
        return req;
    }

    private static void decodeForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Backend.Req req) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] text = new byte[body.length + 2]; // a leading CRLF makes the first delimiter look like the others
        text[0] = '\r';
        text[1] = '\n';
        System.arraycopy(body, 0, text, 2, body.length);
        int at = indexOf(text, delimiter, 0);
        while (at >= 0) {
            int head = at + delimiter.length + 2; // skip "--boundary" and its CRLF
            int headEnd = indexOf(text, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(text, delimiter, headEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(text, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(text, headEnd + 4, next);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    req.files.put(name.group(1), content);
                    req.fileNames.put(name.group(1), file.group(1));
                } else {
                    req.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
