package com.ixdevel.yunwx.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud-phone backend (a server that drives cloud phones, not rebuilt here).
 * Serves the paths of com.ixdevel.yunwx.http.HttpApi on this machine. A run or test sets the
 * user's session and the login state of the app on the phone in the public fields; each call is
 * answered from that state and from what it sends, and what it sends is kept.
 */
public class PhoneBackend {

    // The session the launcher asks for.
    public volatile String uid = "10001";
    public volatile String region = "cn-hangzhou";
    public volatile String phoneId = "phone-1";

    // The login state: state 1-9, window state, Base64 screenshot, position list, QR image bytes.
    public volatile int state = 1;
    public volatile int windowState;
    public volatile String screenshot;
    public volatile List<Float> position;
    public volatile byte[] qrCode;
    public volatile boolean proxyNormal = true;
    /** When set, app/state answers not ok with this message. */
    public volatile String failure;
    /** The code the SMS sent to the phone carries. */
    public volatile String securityCode = "123456";

    // What the calls sent.
    public final List<Integer> polls = new CopyOnWriteArrayList<>();
    public final List<float[]> taps = new CopyOnWriteArrayList<>();
    public final List<String> codes = new CopyOnWriteArrayList<>();
    public final List<Integer> positions = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final HttpServer server;

    public PhoneBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to point RetrofitFactory's setting at. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Object> answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/user/session":
                answer = ok(map("uid", uid, "cloudComputerInfo",
                        map("region", region, "id", phoneId, "ticket", ticket())));
                break;
            case "/app/state":
                polls.add(state);
                answer = failure != null ? fail(failure) : ok(stateInfo());
                break;
            case "/app/qrcode":
                send(exchange, qrCode == null ? 404 : 200, "image/png", qrCode == null ? new byte[0] : qrCode);
                return;
            case "/app/confirm":
                // Taps the phone's screen at the point of the screenshot.
                taps.add(new float[]{body.get("x").getAsFloat(), body.get("y").getAsFloat()});
                answer = ok(null);
                break;
            case "/app/code": {
                String code = body.has("securityCode") ? body.get("securityCode").getAsString() : "";
                codes.add(code);
                answer = code.equals(securityCode) ? ok(stateInfo()) : fail("验证码错误");
                break;
            }
            case "/app/switchAccount":
                // Logging the app out brings it back to the QR code login.
                state = 1;
                answer = ok(null);
                break;
            case "/proxy/status":
                answer = ok(map("proxyNormal", proxyNormal));
                break;
            case "/data/position":
                positions.add(Integer.valueOf(exchange.getRequestURI().getQuery().replace("position=", "")));
                answer = ok(null);
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A connection ticket for the phone in the SDK's form: Base64 of an INI whose [Desktop]
     * section names this server as the phone's gateway, with a new token.
     */
    private String ticket() {
        String token = UUID.randomUUID().toString().replace("-", "");
        String ini = "[Desktop]\nForceTlsType=0\nGWTokenPart1=" + token.substring(0, 16)
                + "\nGWTokenPart2=" + token.substring(16)
                + "\nGatewayDomainAddress=" + server.getAddress().getHostString()
                + "\nGatewayPort=" + server.getAddress().getPort() + "\n";
        return Base64.getEncoder().encodeToString(ini.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> stateInfo() {
        return map("state", state, "windowState", windowState, "screenshot", screenshot, "position", position);
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 200, "msg", "ok", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 500, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
