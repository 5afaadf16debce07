package com.aliyun.wuying.aspsdk.aspengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.wuying.enginestub.NativeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IASPEngineTest {
    private final Tickets.Calls calls = new Tickets.Calls();

    private IASPEngine build() {
        IASPEngine engine = new IASPEngine.Builder().build(RuntimeEnvironment.getApplication());
        engine.registerASPEngineListener(calls);
        return engine;
    }

    private IASPEngine connect() {
        IASPEngine engine = build();
        ConnectionConfig config = new ConnectionConfig();
        config.id = "desktop-1";
        config.connectionTicket = Tickets.ticket("gw.cloud.test", "443");
        engine.start(config);
        idle();
        return engine;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ticketConnectsToItsGatewayAndStreams() {
        IASPEngine engine = connect();

        assertEquals(Arrays.asList("success", "session", "frame"), calls.calls);
        assertEquals("gw.cloud.test:443", NativeEngine.of(engine).gateway);
    }

    @Test
    public void hostPortAndTokenConnect_aBadPortFails() {
        IPConnectionConfig config = new IPConnectionConfig();
        config.host = "desktop.cloud.test";
        config.port = "5900";
        config.token = "token";
        IASPEngine engine = build();
        engine.start(config);
        config.port = "0";
        build().start(config);
        idle();

        assertEquals(Arrays.asList("success", "session", "frame", "failure " + NativeEngine.ERROR_CANNOT_CONNECT), calls.calls);
        assertEquals("desktop.cloud.test:5900", NativeEngine.of(engine).gateway);
    }

    @Test
    public void stopDisconnects_disposeReportsDisposed() {
        IASPEngine engine = connect();
        calls.calls.clear();

        engine.stop();
        idle();
        engine.dispose();
        idle();

        assertEquals(Arrays.asList("disconnected", "disposed"), calls.calls);
    }

    @Test
    public void dataAndLyncChannelsCarryWhatIsSent() {
        IASPEngine engine = connect();
        List<String> got = new ArrayList<>();
        DataChannel data = new DataChannel("files") {
            @Override
            protected void onConnectStateChanged(DataChannelConnectState state) {
                got.add("data " + state.name());
            }

            @Override
            protected void onReceiveData(byte[] bytes) {
                got.add("data " + new String(bytes));
            }
        };
        LyncChannel lync = new LyncChannel("lync_test") {
            @Override
            protected void onConnectStateChanged(boolean state) {
                got.add("lync " + state);
            }

            @Override
            protected void onReceiveStringData(String text) {
                got.add("lync " + text);
            }
        };
        assertTrue(engine.addDataChannel(data));
        assertTrue(engine.addLyncChannel(lync));
        idle();

        assertEquals(DataChannelErrorCode.ERR_OK, data.send("ping".getBytes()));
        assertEquals(LyncErrorCode.LYNC_ERROR_OK, lync.sendString("hello"));
        assertEquals(LyncErrorCode.LYNC_ERROR_ERROR, lync.sendString(null));
        idle();

        assertEquals(Arrays.asList("data CONNECTED", "lync true", "data ping", "lync hello"), got);
    }

    @Test
    public void uploadReportsProgressAndCompletion() throws Exception {
        IASPEngine engine = connect();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.bin");
        byte[] content = new byte[150_000];
        Arrays.fill(content, (byte) 7);
        Files.write(file.toPath(), content);
        List<String> got = new ArrayList<>();
        engine.registerFileTransferListener(new IFileTransferListener() {
            @Override
            public void onError(int transferId, XferErrorCode errorCode) {
                got.add("error " + errorCode);
            }

            @Override
            public void onProgress(int taskId, int transferId, int progress) {
                got.add("progress " + progress);
            }

            @Override
            public void onComplete(int taskId) {
                got.add("complete " + taskId);
            }

            @Override
            public void onServerSupportOSSFileTransfer() {
            }
        });

        int task = engine.uploadFiles(new ArrayList<>(Arrays.asList(file.getPath())), "C:/Users/Public");
        idle();

        assertEquals(Arrays.asList("progress 43", "progress 87", "progress 100", "complete " + task), got);
        assertArrayEquals(content, NativeEngine.of(engine).guestFiles.get("C:/Users/Public/report.bin"));
    }
}
