// Stand-in for com.kaopu.download.BaseDownloadWorker of the kaopu download library (not
// published): downloads a task's URL over HTTP (OkHttp) into SaveDir/SaveName, going on from the
// bytes already on disk, and reports to the task's callback from its own thread.
package com.kaopu.download;

import android.os.Parcelable;

import com.kaopu.download.kernel.BaseDownloadInfo;
import com.kaopu.download.kernel.DownloadWorkerSupervisor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseDownloadWorker implements Runnable {

    public interface DownloadCallBack extends Parcelable {

        void onDownloadStart(String identification, long fileSize);

        void onDownloadWorking(String identification, long downloadSize, long fileSize, int speed);

        void onDownloadCompleted(String identification, String saveDIR, long fileSize);

        void onDownloadPaused(String identification);

        void onDownloadFailed(String identification);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final BaseDownloadInfo info;
    private volatile boolean paused;
    private volatile Call call;

    public BaseDownloadWorker(BaseDownloadInfo info) {
        this.info = info;
    }

    public BaseDownloadInfo getDownloadInfo() {
        return info;
    }

    /** Stops the transfer; what is on disk stays for the next start. */
    public void pause() {
        paused = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void run() {
        String id = info.getIdentification();
        DownloadCallBack callBack = info.getCallBack();
        File file = new File(info.getSaveDir(), info.getSaveName());
        long done = file.length();
        Request.Builder request = new Request.Builder().url(info.getUrl());
        if (done > 0) {
            request.header("Range", "bytes=" + done + "-");
        }
        call = CLIENT.newCall(request.build());
        if (paused) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // 206 goes on after the bytes on disk; a whole body (200) starts the file again.
            boolean resumed = response.code() == 206;
            if (!resumed) {
                done = 0;
            }
            long length = response.body().contentLength();
            long total = length < 0 ? -1 : done + length;
            file.getParentFile().mkdirs();
            info.setfSize(total);
            info.setdSize(done);
            info.setState(BaseDownloadStateFactory.getDownloadingState());
            if (callBack != null) {
                callBack.onDownloadStart(id, total);
            }
            long start = System.currentTimeMillis();
            long startSize = done;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, resumed)) {
                for (int n; !paused && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setdSize(done);
                    info.setSpeed((int) ((done - startSize) * 1000 / Math.max(1, System.currentTimeMillis() - start)));
                    if (callBack != null) {
                        callBack.onDownloadWorking(id, done, total, info.getSpeed());
                    }
                }
            }
            if (paused) {
                throw new IOException("Paused");
            }
            info.setfSize(done);
            info.setDownloadedTime(System.currentTimeMillis());
            info.setState(BaseDownloadStateFactory.State.DOWNLOADED);
            DownloadWorkerSupervisor.removeWorker(this);
            if (callBack != null) {
                callBack.onDownloadCompleted(id, info.getSaveDir(), done);
            }
        } catch (IOException e) {
            info.setState(paused ? BaseDownloadStateFactory.getDownloadPausedState() : BaseDownloadStateFactory.getDownloadFailedState());
            DownloadWorkerSupervisor.removeWorker(this);
            if (callBack != null) {
                if (paused) {
                    callBack.onDownloadPaused(id);
                } else {
                    callBack.onDownloadFailed(id);
                }
            }
        }
    }
}
