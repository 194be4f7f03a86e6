// Stands in for the app's backend server: an HTTP server on 127.0.0.1 that answers the app's API paths from in-memory state.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Start with {@code Backend.start(0)} (a free port) and point the app at {@link #url()}. Every answer is HTTP 200 with
 * {@code {"code":200,"message":"...","data":...}}; errors carry another code. Bytes PUT to any other path (the upload
 * endpoints the server hands out) are kept and served back on GET.
 */
public class Backend {
    private final Api api = new Api();
    private final Map<String, Model.Handler> table = new HashMap<>();
    private final HttpServer http;

    private Backend(int port) throws IOException {
        api.table(table);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        api.serveAt(url());
    }

    /** Starts a server with fresh seed state on the given port (0 = a free one), bound to 127.0.0.1. */
    public static Backend start(int port) throws IOException { return new Backend(port); }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Serves on the port given as the first argument (or a free one) until killed, after printing the URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    /** Sends a new SMS code to a phone, as the SMS service would, and returns it. */
    public String sendSmsCode(String phone) { synchronized (api) { return api.newCode(phone); } }

    /** The code last sent to a phone and not yet used, or null. */
    public String lastSmsCode(String phone) { synchronized (api) { return api.sms.get(phone); } }

    /** Finds or creates the user with this phone, logs in and returns the OAuthLoginBean as JSON (accessToken, imUserDto, userDto). */
    public String loginBean(String phone) { synchronized (api) { return api.login(api.byPhone(phone, true)).toString(); } }

    /** Like {@link #loginBean} but returns only the token that goes in the `token` header. */
    public String login(String phone) { return JsonParser.parseString(loginBean(phone)).getAsJsonObject().get("accessToken").getAsString(); }

    /** Sets the app version that /device/getNewVersion offers; updateType 0 optional, 1 forced. */
    public void setLatestVersion(String version, int updateType) {
        synchronized (api) { Model.put(api.version, "version", version, "updateType", updateType); }
    }

    /** A moderator deals with every open complaint (J27) with this result; returns how many. */
    public int dealComplaints(String result) { synchronized (api) { return api.dealComplaints(result); } }
    /** Marks an order paid, as the payment service's notice would (the id is the out_trade_no in the order string): a recharge credits its 智者币, a circle order joins its payer. */
    public void paid(long orderId) { synchronized (api) { api.paid(orderId); } }
    /** Like {@link #setLatestVersion(String, int)}, with the APK file a test names served back at /apk/NAME as the version's apkDownloadURL. */
    public void setLatestVersion(String version, int updateType, java.nio.file.Path apk) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(apk);
        String path = "/apk/" + apk.getFileName();
        synchronized (api) { api.files.put(path, bytes); Model.put(api.version, "version", version, "updateType", updateType, "apkDownloadURL", url() + path); }
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            byte[] in = x.getRequestBody().readAllBytes(), out;
            int status = 200;
            Model.Handler h = table.get(path);
            synchronized (api) {
                if (h != null) out = answer(x, h, in, ct);
                else if (method.equals("PUT") || method.equals("POST") && !ct.contains("json") && !ct.contains("form")) {
                    api.files.put(path, in);
                    x.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(in)) + "\"");
                    out = new byte[0];
                } else if ((out = api.files.get(path)) != null) {
                    x.getResponseHeaders().set("Content-Type", String.valueOf(URLConnection.guessContentTypeFromName(path)));
                } else {
                    status = 404;
                    out = envelope(404, "no such path: " + path, null);
                }
            }
            x.sendResponseHeaders(status, out.length == 0 || method.equals("HEAD") ? -1 : out.length);
            if (out.length > 0 && !method.equals("HEAD")) x.getResponseBody().write(out);
        } finally {
            x.close();
        }
    }

    private byte[] answer(HttpExchange x, Model.Handler h, byte[] in, String ct) {
        Model.Req r = new Model.Req();
        String host = x.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        try {
            form(r, x.getRequestURI().getRawQuery());
            String body = new String(in, StandardCharsets.UTF_8);
            if (ct.contains("form")) form(r, body);
            else if (ct.contains("json") && !body.isBlank()) {
                r.body = JsonParser.parseString(body);
                if (r.body.isJsonObject()) r.body.getAsJsonObject().entrySet().forEach(e -> {
                    if (e.getValue().isJsonPrimitive()) r.add(e.getKey(), e.getValue().getAsString());
                });
            }
            Long uid = api.tokens.get(String.valueOf(x.getRequestHeaders().getFirst("token")));
            r.me = uid == null ? null : api.users.get(uid);
            if (r.me != null) r.me.active = Model.now();
            return envelope(200, "success", h.run(r));
        } catch (Model.Err e) {
            return envelope(e.code, e.getMessage(), e.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(500, "服务器错误：" + e, null);
        }
    }

    private static void form(Model.Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.add(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] envelope(int code, String message, Object data) {
        JsonObject j = Model.o("code", code, "message", message);
        if (data != null) j.add("data", Model.G.toJsonTree(data));
        return j.toString().getBytes(StandardCharsets.UTF_8);
    }
}
