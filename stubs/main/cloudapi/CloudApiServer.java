// Stand-in for the cloud API that ADHelper calls (https://{ecd|appstream-center}.{region}.aliyuncs.com/,
// a sign-in service and a server that commands cloud desktops): a plain HTTPS server on this machine
// that answers GetLoginToken, DescribeDesktops, DescribeUserResources, GetConnectionTicket and
// GetStsToken from the users and desktops it holds and the parameters each call sends.
package cloudapi;

import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class CloudApiServer {

    /** The port of the https URLs that ADHelper builds. */
    public static final int PORT = 443;
    /**
     * Milliseconds (of the run's SystemClock) after its first call that a task on a running
     * desktop is FINISHED.
     */
    static final long TASK_MILLIS = 2500;

    private final String[] regions;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String[]> desktops = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> tasks = new HashMap<>();
    private HttpsServer server;
    private File trustStore;

    /** @param regions the regions whose host names the certificate names, e.g. cn-hangzhou */
    public CloudApiServer(String... regions) {
        this.regions = regions;
    }

    public synchronized void addUser(String endUserId, String password) {
        passwords.put(endUserId, password);
    }

    /** @param status Running, or another status (Stopped...) for a desktop that can't be connected */
    public synchronized void addDesktop(String id, String name, String osType, String status) {
        desktops.put(id, new String[]{id, name, osType, status});
    }

    /** Serves on this machine's loopback address, with a new certificate for the regions' hosts. */
    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("cloud API stand-in");
        for (String region : regions) {
            builder.addSubjectAlternativeName("*." + region + ".aliyuncs.com");
        }
        HeldCertificate certificate = builder.build();
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        store.setCertificateEntry("cloudapi", certificate.certificate());
        trustStore = File.createTempFile("cloudapi", ".jks");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, new char[0]);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(
                new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        trustStore.delete();
    }

    /** The address it serves on: the value for ADHelper's setting yunwx.cloudApiAddress. */
    public String getAddress() {
        return server.getAddress().getAddress().getHostAddress();
    }

    /** A trust store (JKS, read without a password) holding its certificate: the value for javax.net.ssl.trustStore. */
    public String getTrustStore() {
        return trustStore.getPath();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject body = new JsonObject();
        int status;
        synchronized (this) {
            status = answer(params, body);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private int answer(Map<String, String> p, JsonObject body) {
        String action = String.valueOf(p.get("Action"));
        if (action.equals("GetLoginToken")) {
            String password = passwords.get(p.get("EndUserId"));
            if (password == null || !password.equals(p.get("Password"))) {
                return error(body, "InvalidPassword");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, UUID.randomUUID().toString());
            body.addProperty("EndUserId", p.get("EndUserId"));
            body.addProperty("LoginToken", token);
            body.addProperty("SessionId", sessions.get(token));
            return 200;
        }
        if (action.equals("GetStsToken")) {
            for (String[] desktop : desktops.values()) {
                if (desktop[1].equals(p.get("AuthCode"))) {
                    body.addProperty("AccessKeyId", "STS." + UUID.randomUUID());
                    body.addProperty("AccessKeySecret", UUID.randomUUID().toString());
                    body.addProperty("SecurityToken", UUID.randomUUID().toString());
                    return 200;
                }
            }
            return error(body, "InvalidAuthCode");
        }
        String sessionId = sessions.get(p.get("LoginToken"));
        if (sessionId == null || !sessionId.equals(p.get("SessionId"))) {
            return error(body, "InvalidLoginToken");
        }
        if (action.equals("DescribeDesktops") || action.equals("DescribeUserResources")) {
            boolean resources = action.equals("DescribeUserResources");
            String prefix = resources ? "Resource" : "Desktop";
            JsonArray list = new JsonArray();
            for (String[] desktop : desktops.values()) {
                JsonObject item = new JsonObject();
                item.addProperty(prefix + "Id", desktop[0]);
                item.addProperty(prefix + "Name", desktop[1]);
                item.addProperty("OsType", desktop[2]);
                item.addProperty(prefix + "Status", desktop[3]);
                list.add(item);
            }
            body.add(resources ? "Resources" : "Desktops", list);
            return 200;
        }
        if (action.equals("GetConnectionTicket")) {
            String[] desktop = desktops.get(p.containsKey("DesktopId") ? p.get("DesktopId") : p.get("ResourceId"));
            if (desktop == null) {
                return error(body, "InvalidDesktopId");
            }
            String taskId = p.get("TaskId");
            if (!tasks.containsKey(taskId)) {
                taskId = UUID.randomUUID().toString();
                tasks.put(taskId, SystemClock.uptimeMillis());
            }
            body.addProperty("TaskId", taskId);
            if (!desktop[3].equals("Running")) {
                body.addProperty("TaskStatus", "FAILED");
            } else if (SystemClock.uptimeMillis() - tasks.get(taskId) < TASK_MILLIS) {
                body.addProperty("TaskStatus", "RUNNING");
            } else {
                body.addProperty("TaskStatus", "FINISHED");
                body.addProperty("Ticket", ticket());
            }
            return 200;
        }
        return error(body, "InvalidAction");
    }

    /** Base64 of the INI text with the [Desktop] section that ASPEngine decodes; the gateway is this server. */
    private String ticket() {
        String token = UUID.randomUUID().toString().replace("-", "");
        String address = getAddress();
        String ini = "[Desktop]\n"
                + "ForceTlsType=1\n"
                + "GWTokenPart1=" + token.substring(0, 16) + "\n"
                + "GWTokenPart2=" + token.substring(16) + "\n"
                + "GatewayDomainAddress=" + address + "\n"
                + "VPCEndpoint=" + address + "\n"
                + "GatewayPort=" + PORT + "\n"
                + "GatewayWssPort=" + PORT + "\n";
        return Base64.getEncoder().encodeToString(ini.getBytes(StandardCharsets.UTF_8));
    }

    private static int error(JsonObject body, String code) {
        body.addProperty("Code", code);
        return 400;
    }
}
