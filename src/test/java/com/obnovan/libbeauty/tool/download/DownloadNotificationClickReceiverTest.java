package com.obnovan.libbeauty.tool.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.BaseDownloadWorker;
import com.kaopu.download.intf.IDownloadState;
import com.kaopu.download.kernel.DownloadWorkerSupervisor;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationClickReceiverTest {
    /**
     * 32 KiB, so the content is 65536 bytes.
     */
    private static final int HALF = 32 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] content = new byte[2 * HALF];
    /**
     * Server threads add to this list while the test thread reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Counted down in stopServer so a stalled handler returns and the server can stop.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    /** Records a task's callbacks: the first half in, and its end (paused, failed or completed). */
    private static class Recorder implements BaseDownloadWorker.DownloadCallBack {
        final CountDownLatch halfIn = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public void onDownloadStart(String identification, long fileSize) {
        }

        @Override
        public void onDownloadWorking(String identification, long downloadSize, long fileSize, int speed) {
            // The stalled response stops at exactly HALF bytes, so progress reaches this value and
            // goes no further until the task is paused.
            if (downloadSize == HALF) {
                halfIn.countDown();
            }
        }

        @Override
        public void onDownloadCompleted(String identification, String saveDIR, long fileSize) {
            ended.countDown();
        }

        @Override
        public void onDownloadPaused(String identification) {
            ended.countDown();
        }

        @Override
        public void onDownloadFailed(String identification) {
            ended.countDown();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * "/stalled/" sends the first half of the content and then waits until the test ends; "/file/"
     * sends the content, or its rest from the offset of a "bytes=N-" Range with 206.
     */
    @Before
    public void startServer() throws IOException {
        // A fixed seed gives the same bytes on every run; random bytes make any offset error show
        // in the byte comparison.
        new Random(8).nextBytes(content);
        // Port 0 picks a free port, and the server listens only on loopback.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stalled/", exchange -> {
            // The full length is declared but only half is sent, so the client waits for the rest
            // instead of seeing the end of the stream.
            exchange.sendResponseHeaders(200, content.length);
            OutputStream body = exchange.getResponseBody();
            body.write(content, 0, HALF);
            body.flush();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.createContext("/file/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A missing header is recorded as "null", which the resume test checks.
            ranges.add(String.valueOf(range));
            // All non-digits are stripped: "bytes=32768-" gives 32768. This reads only open-ended
            // ranges.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The length is what remains after the offset, for example 65536 - 32768 = 32768.
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content, from, content.length - from);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private ApkDownloadInfo info(String path, IDownloadState state, Recorder recorder) {
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
        // The name is the last path segment without its extension ("/stalled/pack.zip" gives
        // "pack"); ApkDownloadInfo adds ".zip" back from the URL.
        return new ApkDownloadInfo(url, "7", "app", "com.example.app", folder.getRoot().getPath(), path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')), state, recorder);
    }

    /** Clicks the notification: its PendingIntent broadcasts to the receiver named in the manifest. */
    private void click(ApkDownloadInfo info) throws Exception {
        Intent intent = new Intent(context, DownloadNotificationClickReceiver.class);
        if (info != null) {
            intent.putExtra(ApkDownloadInfo.class.getName(), info);
        }
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).send();
        // The broadcast reaches the receiver only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] saved(ApkDownloadInfo info) throws IOException {
        return Files.readAllBytes(new File(info.getSaveDir(), info.getSaveName()).toPath());
    }

    @Test
    public void clickOnRunningDownloadPausesIt() throws Exception {
        Recorder recorder = new Recorder();
        ApkDownloadInfo info = info("/stalled/pack.zip", null, recorder);
        DownloadWorkerSupervisor.addNewDownloadTask(context, info);
        // Wait until half is in, so the click finds the task DOWNLOADING.
        assertTrue(recorder.halfIn.await(10, TimeUnit.SECONDS));
        assertEquals(BaseDownloadStateFactory.State.DOWNLOADING, info.getState().getState());

        click(info);

        assertTrue(recorder.ended.await(10, TimeUnit.SECONDS));
        assertEquals(BaseDownloadStateFactory.State.PAUSED, info.getState().getState());
        // The pause leaves exactly the first half on disk.
        assertArrayEquals(Arrays.copyOf(content, HALF), saved(info));
    }

    @Test
    public void clickOnPausedOrFailedDownloadResumesItToCompletion() throws Exception {
        Recorder pausedRecorder = new Recorder();
        ApkDownloadInfo paused = info("/file/pack.zip", BaseDownloadStateFactory.getDownloadPausedState(), pausedRecorder);
        // Half already on disk makes the resume ask for "bytes=32768-".
        Files.write(new File(paused.getSaveDir(), paused.getSaveName()).toPath(), Arrays.copyOf(content, HALF));
        click(paused);
        assertTrue(pausedRecorder.ended.await(10, TimeUnit.SECONDS));
        assertEquals(BaseDownloadStateFactory.State.DOWNLOADED, paused.getState().getState());
        assertArrayEquals(content, saved(paused));

        Recorder failedRecorder = new Recorder();
        ApkDownloadInfo failed = info("/file/other.zip", BaseDownloadStateFactory.getDownloadFailedState(), failedRecorder);
        // No file exists for this task, so it downloads from the start without a Range header.
        click(failed);
        assertTrue(failedRecorder.ended.await(10, TimeUnit.SECONDS));
        assertEquals(BaseDownloadStateFactory.State.DOWNLOADED, failed.getState().getState());
        assertArrayEquals(content, saved(failed));
        // The resumed pause sends its Range first; the failed task sends none.
        assertEquals(Arrays.asList("bytes=" + HALF + "-", "null"), ranges);
    }

    @Test
    public void clickOnOtherStateOrWithoutInfoDoesNothing() throws Exception {
        // A click without the extra must pass without throwing.
        click(null);
        ApkDownloadInfo done = info("/stalled/pack.zip", BaseDownloadStateFactory.State.DOWNLOADED, new Recorder());
        click(done);
        // false shows that the click started no task for a finished download.
        assertFalse(DownloadWorkerSupervisor.pauseDownloadTask(context, done));
        assertEquals(BaseDownloadStateFactory.State.DOWNLOADED, done.getState().getState());
    }
}
