package com.aliyun.wuying.aspsdk.aspengine;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection tickets as the cloud API hands them out, and an engine listener that notes its calls.
 */
public final class Tickets {
    private Tickets() {
    }

    /** Base64 text of a ticket INI whose [Desktop] section names the gateway. */
    public static String ticket(String gatewayAddress, String port) {
        String ini = "[Desktop]\nForceTlsType=1\nGWTokenPart1=tok\nGWTokenPart2=en\n"
                + "GatewayDomainAddress=" + gatewayAddress + "\nGatewayPort=" + port + "\n";
        return Base64.encodeToString(ini.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Notes each engine callback as its name, e.g. "success", "failure 2". */
    public static class Calls implements IASPEngineListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onConnectionSuccess(int connType) {
            calls.add("success");
        }

        @Override
        public void onConnectionFailure(int error, String description) {
            calls.add("failure " + error);
        }

        @Override
        public void onDisconnected(int reason) {
            calls.add("disconnected");
        }

        @Override
        public void onEngineError(int errorCode, String errorMsg) {
            calls.add("error");
        }

        @Override
        public void onPolicyUpdate(String msg) {
            calls.add("policy");
        }

        @Override
        public void onSessionSuccess() {
            calls.add("session");
        }

        @Override
        public void onDisposed() {
            calls.add("disposed");
        }

        @Override
        public void onFirstFrameRendered(long ts) {
            calls.add("frame");
        }

        @Override
        public void onReconnect(int reason) {
            calls.add("reconnect");
        }
    }
}
