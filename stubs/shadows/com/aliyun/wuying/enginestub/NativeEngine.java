package com.aliyun.wuying.enginestub;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.aliyun.wuying.aspsdk.aspengine.ClipboardData;
import com.aliyun.wuying.aspsdk.aspengine.ClipboardDataType;
import com.aliyun.wuying.aspsdk.aspengine.CpdStatusCallback;
import com.aliyun.wuying.aspsdk.aspengine.DataChannelConnectState;
import com.aliyun.wuying.aspsdk.aspengine.DataChannelErrorCode;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.IClipboardListener;
import com.aliyun.wuying.aspsdk.aspengine.IDataChannelListenerDji;
import com.aliyun.wuying.aspsdk.aspengine.IFileTransferListener;
import com.aliyun.wuying.aspsdk.aspengine.IGestureListener;
import com.aliyun.wuying.aspsdk.aspengine.IIMEListener;
import com.aliyun.wuying.aspsdk.aspengine.ILyncChannelListenerDji;
import com.aliyun.wuying.aspsdk.aspengine.IResolutionUpdateListener;
import com.aliyun.wuying.aspsdk.aspengine.IThumbnailListener;
import com.aliyun.wuying.aspsdk.aspengine.LyncErrorCode;
import com.aliyun.wuying.aspsdk.aspengine.XferErrorCode;

import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native ASP engine (libASPEngineN and the libraries ASPEngine loads), which
 * renders the stream and is a client of the cloud gateway; neither can run here. The Robolectric
 * shadows of the classes with native methods (ShadowASPEngine and the Dji proxy shadows) route to
 * one NativeEngine per ASPEngine, and it answers from what it is given:
 * <ul>
 *   <li>a start connects when it names a gateway address, a port in 1..65535 and a token, and
 *   fails with onConnectionFailure otherwise; a connected session reports onConnectionSuccess,
 *   onSessionSuccess, the cpd init, the remote resolution and onFirstFrameRendered;</li>
 *   <li>stop reports onDisconnected, dispose reports onDisposed;</li>
 *   <li>input, IME text and stream settings are kept as the guest received them (received,
 *   guestText, settings); two-finger moves become scale or translate gestures while desktop
 *   gestures are on;</li>
 *   <li>data and lync channels connect with the session and echo what is sent on them;</li>
 *   <li>uploads read the files, report progress and completion, and keep them in guestFiles;</li>
 *   <li>the clipboard is read from the client when it offers text and written to it when the guest
 *   copies (guestCopy); the guest focuses an input field with guestFocus;</li>
 *   <li>thumbnails of the size asked for come at the rate asked for while resumed.</li>
 * </ul>
 * Callbacks are posted to the main looper, as the native engine calls back from its own threads.
 */
public final class NativeEngine {
    /** Code of onConnectionFailure when the start names no reachable gateway. */
    public static final int ERROR_CANNOT_CONNECT = 2;

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, NativeEngine> ENGINES = new ConcurrentHashMap<>();

    /** The stand-in behind an engine built by IASPEngine.Builder. */
    public static NativeEngine of(Object aspEngine) {
        return ((ShadowASPEngine) Shadow.extract(aspEngine)).nativeEngine;
    }

    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    static NativeEngine byPointer(long pointer) {
        return ENGINES.get(pointer);
    }

    final long pointer = newHandle();
    private final Handler handler = new Handler(Looper.getMainLooper());

    final Set<IASPEngineListener> engineListeners = new CopyOnWriteArraySet<>();
    final Set<IIMEListener> imeListeners = new CopyOnWriteArraySet<>();
    final Set<IClipboardListener> clipboardListeners = new CopyOnWriteArraySet<>();
    final Set<IResolutionUpdateListener> resolutionListeners = new CopyOnWriteArraySet<>();
    final Set<IThumbnailListener> thumbnailListeners = new CopyOnWriteArraySet<>();
    final Set<IGestureListener> gestureListeners = new CopyOnWriteArraySet<>();
    private final Map<String, IDataChannelListenerDji> dataChannels = new ConcurrentHashMap<>();
    private final Map<String, ILyncChannelListenerDji> lyncChannels = new ConcurrentHashMap<>();
    IFileTransferListener fileTransferListener = null;
    CpdStatusCallback cpdInitCallback = null;

    boolean desktopGesture = false;
    private boolean alignWithSurface = true;
    private int localWidth = 0;
    private int localHeight = 0;
    private int profileWidth = 0;
    private int profileHeight = 0;
    private int remoteWidth = 0;
    private int remoteHeight = 0;
    private float lastSpanX = -1;
    private float lastSpanY = 0;
    private float lastCenterX = 0;
    private float lastCenterY = 0;
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;
    private int thumbnailFps = 1;
    private boolean thumbnailsResumed = false;
    private int lastTaskId = 0;
    private boolean disposed = false;

    /** The gateway of the session as host:port; null until a start connects. */
    public volatile String gateway = null;
    public volatile boolean connected = false;
    /** Input as the guest received it, e.g. "key 30 down", "touch 1 100,200", "mouse move 5,6". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Stream settings as last set, e.g. "picture" -> "fps first", "mute" -> "true",
     * "imeStatus" -> "255".
     */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Text committed by the client's input method into the guest's focused field. */
    public final StringBuilder guestText = new StringBuilder();
    public volatile String guestClipboard = null;
    /** Uploaded files by their path in the guest. */
    public final Map<String, byte[]> guestFiles = new ConcurrentHashMap<>();

    NativeEngine() {
        ENGINES.put(pointer, this);
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    boolean start(String gatewayAddress, String port, String token, boolean tls) {
        String problem = null;
        if (TextUtils.isEmpty(gatewayAddress)) {
            problem = "no gateway address";
        } else if (!isPort(port)) {
            problem = "bad gateway port: " + port;
        } else if (TextUtils.isEmpty(token)) {
            problem = "no gateway token";
        }
        if (problem != null) {
            final String description = problem;
            post(() -> {
                for (IASPEngineListener l : engineListeners) {
                    l.onConnectionFailure(ERROR_CANNOT_CONNECT, description);
                }
            });
            return false;
        }
        gateway = gatewayAddress + ":" + port;
        connected = true;
        post(() -> {
            for (IASPEngineListener l : engineListeners) {
                l.onConnectionSuccess(tls ? 1 : 0);
            }
            for (IASPEngineListener l : engineListeners) {
                l.onSessionSuccess();
            }
            for (IDataChannelListenerDji l : dataChannels.values()) {
                l.onConnectStateChanged(DataChannelConnectState.CONNECTED);
            }
            for (ILyncChannelListenerDji l : lyncChannels.values()) {
                l.onConnectStateChanged(true);
            }
            if (cpdInitCallback != null) {
                cpdInitCallback.callback(0);
            }
            updateResolution();
            for (IASPEngineListener l : engineListeners) {
                l.onFirstFrameRendered(SystemClock.uptimeMillis());
            }
        });
        resumeThumbnails(thumbnailsResumed);
        return true;
    }

    private static boolean isPort(String port) {
        try {
            int value = Integer.parseInt(port);
            return value > 0 && value < 65536;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    void stop() {
        if (!connected) {
            return;
        }
        connected = false;
        handler.removeCallbacks(thumbnailTask);
        post(() -> {
            for (IDataChannelListenerDji l : dataChannels.values()) {
                l.onConnectStateChanged(DataChannelConnectState.DISCONNECTED);
            }
            for (ILyncChannelListenerDji l : lyncChannels.values()) {
                l.onConnectStateChanged(false);
            }
            for (IASPEngineListener l : engineListeners) {
                l.onDisconnected(0);
            }
        });
    }

    void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        connected = false;
        ENGINES.remove(pointer);
        handler.removeCallbacks(thumbnailTask);
        post(() -> {
            for (IASPEngineListener l : engineListeners) {
                l.onDisposed();
            }
        });
    }

    /** Keeps an input event the guest gets; nothing gets through without a session. */
    boolean input(String event) {
        if (!connected) {
            return false;
        }
        received.add(event);
        return true;
    }

    /**
     * Touch as ASPEngine packs it: six shorts a pointer (id, x, y, pressure, major, minor). While
     * desktop gestures are on, two fingers moving apart or together scale, moving along translate.
     */
    boolean touch(int count, int action, short[] pointers) {
        StringBuilder event = new StringBuilder("touch ").append(action);
        for (int i = 0; i < count; i++) {
            event.append(' ').append(pointers[i * 6 + 1]).append(',').append(pointers[i * 6 + 2]);
        }
        if (!input(event.toString())) {
            return false;
        }
        if (!desktopGesture || count != 2 || action != 3) {
            lastSpanX = -1;
            return true;
        }
        float spanX = Math.abs(pointers[7] - pointers[1]);
        float spanY = Math.abs(pointers[8] - pointers[2]);
        float centerX = (pointers[1] + pointers[7]) / 2f;
        float centerY = (pointers[2] + pointers[8]) / 2f;
        if (lastSpanX >= 0) {
            float dsx = spanX - lastSpanX;
            float dsy = spanY - lastSpanY;
            float dx = centerX - lastCenterX;
            float dy = centerY - lastCenterY;
            boolean scale = Math.abs(dsx) + Math.abs(dsy) >= Math.abs(dx) + Math.abs(dy);
            post(() -> {
                for (IGestureListener l : gestureListeners) {
                    if (scale) {
                        l.onScale(dsx, dsy, centerX, centerY);
                    } else {
                        l.onTranslate(dx, dy);
                    }
                }
            });
        }
        lastSpanX = spanX;
        lastSpanY = spanY;
        lastCenterX = centerX;
        lastCenterY = centerY;
        return true;
    }

    void imeCommit(String text) {
        if (input("ime commit " + text)) {
            guestText.append(text);
        }
    }

    /** The guest's input field gains or loses focus. */
    public void guestFocus(boolean focus, boolean password) {
        post(() -> {
            for (IIMEListener l : imeListeners) {
                l.onImeFocusUpdate(focus, password);
            }
        });
    }

    /** The client offers clipboard content of the given type: the guest reads it. */
    void clipboardOffered(int type) {
        if (!connected) {
            return;
        }
        post(() -> {
            for (IClipboardListener l : clipboardListeners) {
                ClipboardData data = l.onClipboardRead();
                if (data != null && data.getData() != null) {
                    guestClipboard = new String(data.getData(), StandardCharsets.UTF_8);
                }
            }
        });
    }

    void clipboardContent(byte[] content, int length) {
        if (connected && content != null) {
            guestClipboard = new String(content, 0, length, StandardCharsets.UTF_8);
        }
    }

    /** Text copied in the guest, written to the client's clipboard. */
    public void guestCopy(String text) {
        guestClipboard = text;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        post(() -> {
            for (IClipboardListener l : clipboardListeners) {
                l.onClipboardWrite(ClipboardDataType.CLIPBOARD_UTF8_TEXT.getValue(), data);
            }
        });
    }

    void setLocalWindowSize(int width, int height) {
        localWidth = width;
        localHeight = height;
        updateResolution();
    }

    void setAlign(boolean align) {
        alignWithSurface = align;
        updateResolution();
    }

    void setVideoProfile(int width, int height, int fps) {
        settings.put("videoProfile", width + "x" + height + "@" + fps);
        profileWidth = width;
        profileHeight = height;
        updateResolution();
    }

    /**
     * The guest screen follows the video profile when one is set and not aligned with the
     * surface, the client window otherwise.
     */
    private void updateResolution() {
        boolean useProfile = !alignWithSurface && profileWidth > 0 && profileHeight > 0;
        int width = useProfile ? profileWidth : localWidth;
        int height = useProfile ? profileHeight : localHeight;
        if (!connected || width <= 0 || height <= 0 || (width == remoteWidth && height == remoteHeight)) {
            return;
        }
        remoteWidth = width;
        remoteHeight = height;
        post(() -> {
            for (IResolutionUpdateListener l : resolutionListeners) {
                l.onResolutionUpdate(width, height, width, height);
            }
        });
    }

    DataChannelErrorCode sendData(String channel, byte[] data) {
        IDataChannelListenerDji l = dataChannels.get(channel);
        if (!connected || l == null || data == null) {
            return DataChannelErrorCode.ERR_GENERAL;
        }
        byte[] echo = data.clone();
        post(() -> l.onReceiveData(echo));
        return DataChannelErrorCode.ERR_OK;
    }

    LyncErrorCode sendLync(String channel, String text, byte[] raw) {
        ILyncChannelListenerDji l = lyncChannels.get(channel);
        if (!connected || l == null) {
            return LyncErrorCode.LYNC_ERROR_ERROR;
        }
        if (text != null) {
            post(() -> l.onReceiveStringData(text));
        } else {
            byte[] echo = raw.clone();
            post(() -> l.onReceiveRawData(echo));
        }
        return LyncErrorCode.LYNC_ERROR_OK;
    }

    boolean addDataChannel(String channel, IDataChannelListenerDji l) {
        dataChannels.put(channel, l);
        if (connected) {
            post(() -> l.onConnectStateChanged(DataChannelConnectState.CONNECTED));
        }
        return true;
    }

    boolean addLyncChannel(String channel, ILyncChannelListenerDji l) {
        lyncChannels.put(channel, l);
        if (connected) {
            post(() -> l.onConnectStateChanged(true));
        }
        return true;
    }

    void removeChannel(String channel) {
        IDataChannelListenerDji data = dataChannels.remove(channel);
        ILyncChannelListenerDji lync = lyncChannels.remove(channel);
        post(() -> {
            if (data != null) {
                data.onConnectStateChanged(DataChannelConnectState.DISCONNECTED);
            }
            if (lync != null) {
                lync.onConnectStateChanged(false);
            }
        });
    }

    /**
     * Reads each file in chunks, reporting progress after each, and keeps it under targetDir;
     * returns the task id, or -1 without a session.
     */
    int uploadFiles(List<String> files, String targetDir) {
        if (!connected) {
            return -1;
        }
        int taskId = ++lastTaskId;
        List<String> paths = new ArrayList<>(files);
        post(() -> {
            IFileTransferListener l = fileTransferListener;
            for (int transferId = 0; transferId < paths.size(); transferId++) {
                File file = new File(paths.get(transferId));
                try (InputStream in = new FileInputStream(file)) {
                    ByteArrayOutputStream copy = new ByteArrayOutputStream();
                    byte[] chunk = new byte[64 * 1024];
                    long length = Math.max(file.length(), 1);
                    for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
                        copy.write(chunk, 0, n);
                        if (l != null) {
                            l.onProgress(taskId, transferId, (int) (copy.size() * 100 / length));
                        }
                    }
                    guestFiles.put(targetDir + "/" + file.getName(), copy.toByteArray());
                } catch (IOException e) {
                    if (l != null) {
                        l.onError(transferId, XferErrorCode.XFER_ERROR_BAD_PARAMETER);
                    }
                }
            }
            if (l != null) {
                l.onComplete(taskId);
            }
        });
        return taskId;
    }

    void setThumbnailDisplay(int width, int height, int fps) {
        thumbnailWidth = width;
        thumbnailHeight = height;
        thumbnailFps = Math.max(fps, 1);
    }

    void resumeThumbnails(boolean resume) {
        thumbnailsResumed = resume;
        handler.removeCallbacks(thumbnailTask);
        if (resume) {
            handler.post(thumbnailTask);
        }
    }

    /** A blank RGBA frame of the size asked for, then again after 1/fps seconds. */
    private final Runnable thumbnailTask = new Runnable() {
        @Override
        public void run() {
            if (!connected || !thumbnailsResumed || thumbnailWidth <= 0 || thumbnailHeight <= 0) {
                return;
            }
            byte[] rgba = new byte[thumbnailWidth * thumbnailHeight * 4];
            for (IThumbnailListener l : thumbnailListeners) {
                l.onThumbnailUpdate(thumbnailWidth, thumbnailHeight, rgba);
            }
            handler.postDelayed(this, 1000 / thumbnailFps);
        }
    };

    /** The cpd module of the engine asks to hear when it is ready; it is with the session. */
    void registerCpdInit(CpdStatusCallback callback) {
        cpdInitCallback = callback;
        if (callback != null && connected) {
            post(() -> callback.callback(0));
        }
    }
}
