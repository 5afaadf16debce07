/*
 * Wraps a native remote-desktop streaming engine behind the IASPEngine interface. The constructor
 * loads the native libraries, creates helper objects bound to the native engine pointer, and
 * starts permission and network monitoring. Callers then attach render surfaces, start a session
 * from a ticket or a direct address, and push keyboard, mouse, touch and gamepad input, which is
 * translated by ASPEventsConverter into the shapes the native send methods expect. The
 * camera/peripheral (Cpd) module starts only after its init callback reports status 0 and either
 * auto-start is enabled or startCpd has been called, whichever comes second. dispose and finalize
 * tear down the helpers once, guarded by an atomic flag, then clear every attached surface.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Range;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.WindowManager;

import com.aliyun.wuying.aspsdk.aspengine.legacy.LegacyMediaStreamPlayer;
import com.aliyun.wuying.aspsdk.cpd.CameraStreamProvider;
import com.aliyun.wuying.aspsdk.cpd.CpdManager;
import com.aliyun.wuying.aspsdk.cpd.CpdTraceListener;
import com.aliyun.wuying.aspsdk.cpd.ExtDeviceListener;
import com.aliyun.wuying.aspsdk.common.permission.PermissionManager;
import com.aliyun.wuying.aspsdk.utils.AspLog;
import com.aliyun.wuying.aspsdk.utils.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class ASPEngine implements IASPEngine {

    private static final String TAG = "ASPEngineJ";

    /**
     * Shared by every instance in the process: once the libraries load, later engines skip loading
     * and setLibraryPath no longer takes effect.
     */
    private static boolean nativeLibLoaded = false;
    /**
     * Directory for System.load of each library by full path; null means System.loadLibrary from
     * the app's default library directory. initEngine resets it to null when loading from it
     * fails.
     */
    private static String libraryPath = null;
    private Context appContext = null;
    /**
     * Helper objects are created in initEngine only when the native libraries loaded, so any of
     * them may be null; that is why most forwarding methods check for null first.
     */
    private EngineDji engine;
    private GestureDji gesture;
    private MediaStreamPlayerDji streamPlayerDji;
    /**
     * Stays null when skipCpd is set; stopCpd disposes it and clears the reference.
     */
    private CpdDji cpd;
    private NetworkDetectionDji networkDetection;
    private WindowViewDji windowView;
    private boolean loadCpdToStart = true; //默认在Cpd初始化完成后自动启动Cpd，设置enableSDKLoadCpdToStart(false)后需外部调用startCpd
    private TextureView textureView = null;
    private TextureView agTextureView = null;
    /**
     * Last surface given to setTextureSurface, stored even when invalid; getRenderSurface returns
     * it whenever a TextureView is set.
     */
    private Surface textureSurface = null;
    private boolean touchDown = false;//用于记录是否手指放下了
    /**
     * Native engine pointer. Each helper created in initEngine receives the value it holds at that
     * moment; a later negative value set through setNativeObjPtr releases all helpers.
     */
    private long mNativeObjPtr = 0l;
    /**
     * Released before a new player is installed and in releaseComponents; both paths reset it to
     * null.
     */
    private MediaStreamPlayer customizedPlayer = null;
    /**
     * Package-private. The register method replaces it, and the unregister method clears it only
     * for the same instance.
     */
    IOrientationUpdateListener orientationUpdateListener = null;
    /**
     * Compared case-insensitively with "android" to choose key mapping, volume key handling and
     * touch action mapping; any other value gets the non-Android behaviour.
     */
    private String guestOsType = "windows";
    private NetworkMonitor networkMonitor = null;
    /**
     * Scratch buffer for touch packing: 10 pointers times 6 shorts each gives 60. It is reused by
     * every call to handleTouchEvent.
     */
    protected short[] pointerArray = new short[60];
    /**
     * When true, no Cpd helper is created, Cpd is never added or stopped, and
     * setGroupControllerSize is allowed to reach native code.
     */
    private boolean skipCpd = false;
    /**
     * Meeting flag between cpdInitCallback and startCpd: whichever runs first sets it, and the
     * second sees it set, clears it and starts Cpd.
     */
    private boolean cpdStartPending = false;
    /**
     * Set by both start methods from the config id, with "0" for an empty id; used as the Cpd key
     * and in trace records.
     */
    private String desktopId;

    // 手柄轴向值缓冲数组
    // 0~5分别表示左扳机、右扳机、左摇杆X轴、左摇杆Y轴、右摇杆X轴、右摇杆Y轴
    private float[] joystickAxisValues = new float[6];

    /**
     * Keeps the application context rather than the one passed in. The two flags are stored before
     * initEngine, which does all native loading and helper creation.
     */
    ASPEngine(Context context, boolean enableVideo, boolean enableInput, boolean takePermission, boolean setMaxResolution,
              boolean orientationChangeEnabled, boolean enableCursor, boolean skipCpd, boolean useDefaultPlayer) {
        appContext = context.getApplicationContext();
        this.takePermission = takePermission;
        this.orientationChangeEnabled = orientationChangeEnabled;
        initEngine(enableVideo, enableInput, setMaxResolution, enableCursor, skipCpd, useDefaultPlayer);
    }


    /**
     * Called from both start methods before nativeStart unless Cpd is skipped, after desktopId is
     * set, because the init listener is registered under that id. A port deinit closes the camera
     * through CpdManager.
     */
    private void addCpd() {
        sendTrace("addCpd", null);
        CpdManager.getInstance().setTakePermissionReq(takePermission);
        if (cpd != null) {
            AspLog.i(TAG, "addCpd registerInitListener vmId: " + desktopId);

            cpd.registerPortChannelListener(new IPortChannelListener() {
                @Override
                public void onPortInit(String port) {
                    AspLog.i(TAG, "addCpd onPortInit");
                    sendTrace("onPortInit", null);
                }

                @Override
                public void onPortDeinit(String port) {
                    AspLog.i(TAG, "addCpd onPortDeinit");
                    sendTrace("onPortDeinit", null);
                    CpdManager.getInstance().closeCamera();
                }
            });

            // The listener registered here is the one whose status decides whether Cpd starts.
            cpd.registerInitListener(desktopId, cpdInitCallback);
        }
    }

    /**
     * Only status 0 acts. It takes the SurfaceView's context if one is set, else the application
     * context, and installs a camera stream sink that hands each frame to native code. It then
     * starts Cpd at once if auto-start is on or startCpd already asked; otherwise it leaves the
     * start pending for startCpd. It returns 0 for every status.
     */
    private CpdStatusCallback cpdInitCallback = new CpdStatusCallback() {
        @Override
        public int callback(int status) {
            AspLog.i(TAG, "CpdStatusCallback cpd init status : " + status);
            String extra = "CpdStatusCallback_" + status;
            sendTrace(extra, null);

            if (status == 0) {
                Context context;
                if (surfaceView != null) {
                    context = surfaceView.getContext();
                } else {
                    context = appContext;
                }

                CpdManager.getInstance().setOnCameraStream(new CameraStreamProvider.StreamUpdateListener() {
                    @Override
                    public void onStreamUpdate(String requestId, byte data[]) {
                        // Each frame goes to native code keyed by its request id, with the whole
                        // array length.
                        nativeWriteCameraStreamData(requestId, data, data.length);
                    }
                });

                AspLog.i(TAG, "mCpdCallback 1mCpdDji : " + (cpd) + " context : " + context);
                if ((cpd != null) && (context != null)) {
                    AspLog.i(TAG, "mCpdCallback 2mCpdDji : " + (cpd) + " context : " + context + ",mEnableSDKLoadCpdToStart:" + loadCpdToStart + ",mNeedCpdStart:" + cpdStartPending);

                    extra = "startCpd_" + cpdStartPending + "_" + loadCpdToStart;
                    sendTrace(extra, null);
                    if (loadCpdToStart || cpdStartPending) {//如果已经设置要等正式启动时在加载的话，这里只是进行保存，并不会马上执行cpd相关动作。
                        // Cleared before starting, so a later startCpd records a new pending
                        // request instead of finding this one.
                        cpdStartPending = false;

                        //开启Cpd
                        CpdManager.getInstance().start(context, cpd, desktopId);
                    } else {
                        // startCpd will see this flag and start Cpd itself with the application
                        // context.
                        cpdStartPending = true;
                    }
                } else {
                    AspLog.i(TAG, "mCpdCallback 3mCpdDji : " + (cpd) + " context : " + context);
                }
            }

            return 0;
        }
    };

    private Surface onAcquireVideoSurfaceCallback(boolean render, int width, int height) {
        AspLog.d(TAG, "onAcquireVideoSurfaceCallback, not implemented yet");
        return null;
    }


    /**
     * Static, and ignored once native libraries have loaded in this process; to take effect it
     * must be called before the first engine is constructed.
     */
    public static void setLibraryPath(String path) {
        if (!nativeLibLoaded) {
            libraryPath = path;
        }
    }


    /**
     * Does nothing when Cpd is skipped. Otherwise clears the pending start, stops the manager,
     * replaces the init listener with null, then disposes the helper and drops the reference.
     */
    private void stopCpd() {
        if (skipCpd) {
            return;
        }

        sendTrace("stopCpd", null);
        cpdStartPending = false;
        CpdManager.getInstance().stop();

        if (cpd != null) {
            cpd.registerInitListener(desktopId, null);
            cpd.dispose();
            cpd = null;
        }
    }

    @Override
    public boolean addDataChannel(DataChannel dataChannel) {
        AspLog.i(TAG, "Add dc " + dataChannel.name());
        dataChannel.setup(engine);
        return dataChannel.add();
    }

    @Override
    public boolean addLyncChannel(LyncChannel lyncChannel) {
        AspLog.i(TAG, "Add lync channel " + lyncChannel.name());
        lyncChannel.setup(engine);
        return lyncChannel.add();
    }


    /**
     * A TextureView takes priority, and its stored surface is returned even when null or invalid;
     * otherwise the SurfaceView holder's surface; null when neither view is set.
     */
    Surface getRenderSurface() {
        if (textureView != null) {
            return textureSurface;
        } else if ((surfaceView != null) && (surfaceView.getHolder() != null)) {
            return surfaceView.getHolder().getSurface();
        }
        return null;
    }

    /**
     * 网络绑定
     *
     * @param fd        socket
     * @param networkId 网卡id
     * @return 是否绑定成功
     */
    public boolean bindNetwork(int fd, String networkId) {
        if (networkMonitor != null) {
            return networkMonitor.bindSocketToNetwork(fd, networkId);
        }

        return false;
    }

    @Override
    public void cancelUploadFiles(int tag) {
        engine.cancelUploadFiles(tag);
    }

    @Override
    public void changeShellSurfaceState(int uniqueId, AspShellSurfaceState shellSurfaceState) {
        if (windowView != null)
            windowView.changeShellSurfaceState(uniqueId, shellSurfaceState);
    }

    @Override
    public boolean checkCapability(ASPCapability capablity) {
        return nativeCheckCapability(capablity.getValue());
    }

    @Override
    public void disableOrientationCloudControl(boolean disable) {
        nativeDisableOrientationCloudControl(disable);
    }

    @Override
    public void dispose() {
        AspLog.d(TAG, "dispose");
        disposed = true;
        traceListener = null;

        CpdManager.getInstance().unregisterCpdTraceListener();

        releaseComponents();
        nativeDispose();

        // Pushes a null texture surface to native before the view is forgotten;
        // updateTextureSurface needs the view still set to do so.
        if (textureView != null) {
            updateTextureSurface(null);
            textureView = null;
        }
        if (agTextureView != null) {
            updateAgTextureSurface(null);
            agTextureView = null;
        }

        if (surfaceView != null) {
            // Passing true sends a null surface; the holder callback is removed afterwards.
            updateVideoSurface(true);
            surfaceView.getHolder().removeCallback(videoSurfaceCallback);
            surfaceView = null;
        }

        if (agSurfaceView != null) {
            updateAgSurface(true);
            agSurfaceView.getHolder().removeCallback(agSurfaceCallback);
            agSurfaceView = null;
        }

        if (networkMonitor != null) {
            networkMonitor.stopMonitor();
        }
    }

    /**
     * 是否开启桌面手势组合
     *
     * @param enable true开启，false关闭
     */
    @Override
    public void enableDesktopGesture(boolean enable) {
        AspLog.i(TAG, "enableDesktopGesture " + enable);
        if (engine != null) {
            engine.enableDesktopGesture(enable);
        }
    }

    @Override
    public void enableDesktopMode(boolean enable) {
        AspLog.i(TAG, "enableDesktopMode " + enable);
        nativeEnableDesktopMode(enable);
    }

    @Override
    public boolean enableMouseMode(boolean enable) {
        AspLog.i(TAG, "enableMouseMode " + enable);
        return nativeEnableMouseMode(enable);
    }

    @Override
    public void enableSDKLoadCpdToStart(boolean enabled) {
        // Read only inside cpdInitCallback, so it has effect only when set before Cpd
        // initialization reports success.
        loadCpdToStart = enabled;
    }

    /**
     * 统计数据使能
     *
     * @param timerFlag    轮询使能
     * @param realtimeFlag 实时上报使能
     */
    @Override
    public void enableStatistics(boolean timerFlag, boolean realtimeFlag) {
        AspLog.i(TAG, "enableStatistics " + timerFlag);
        nativeEnableStatistics(timerFlag, realtimeFlag);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public void mute(boolean enabled) {
        AspLog.i(TAG, "mute " + enabled);
        if (engine != null)
            engine.mute(enabled);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int permissionId, @NonNull String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(context, permissionId, permissions, grantResults);
    }

    @Override
    public void onScreenRotaionChange(int cloudRotation) {
        CpdManager.getInstance().onScreenRotationChange(cloudRotation);
    }


    @Override
    public void pause(IRemoteResult result) {
        AspLog.i(TAG, "pause");
        nativePause(result);
    }

    @Override
    public void rebind() {
        AspLog.i(TAG, "rebind");
        nativeRebind();
    }

    @Override
    public void reconnect(String ticket) {
        // A null or empty ticket is logged and the call returns without reconnecting.
        if (TextUtils.isEmpty(ticket)) {
            AspLog.e(TAG, "reconnect token is null !");
            return;
        }
        engine.reconnect(ticket);
    }

    @Override
    public void registerASPEngineListener(IASPEngineListener listener) {
        nativeRegisterASPEngineListener(listener);
    }


    /**
     * 注册ASPEngineTraceListener回调
     */
    @Override
    public void registerASPEngineTraceListener(IASPEngineTraceListener listener) {
        // Also kept locally so sendTrace can send Cpd trace events through the same listener.
        traceListener = listener;
        nativeRegisterASPEngineTraceListener(listener);
    }

    @Override
    public void registerAudioVolumeListener(IAudioVolumeListener listener) {

    }

    @Override
    public void registerClipCursorListener(IClipCursorListener listener) {
        nativeRegisterASPClipCursorListener(listener);
    }

    @Override
    public void registerClipboardListener(IClipboardListener listener) {
        nativeRegisterClipboardListener(listener);
    }


    @Override
    public void registerCursorListener(ICursorListener listener) {
        nativeRegisterASPCursorListener(listener);
    }

    @Override
    public void registerExtDeviceListener(ExtDeviceListener listener) {
        CpdManager.getInstance().registerExtDeviceListener(listener);
    }

    @Override
    public void registerFileTransferListener(IFileTransferListener listener) {
        if (engine != null) {
            engine.setFileTransferListener(listener);
        }
    }

    @Override
    public void registerGestureListener(IGestureListener listener) {
        if (gesture != null) {
            gesture.addListener(listener);
        }
    }

    /**
     * 注册VM内IME监听器
     *
     * @param listener IME监听器
     */
    @Override
    public void registerIMEListener(IIMEListener listener) {
        nativeRegisterIMEListener(listener);
    }


    @Override
    public void registerNetworkDetectionListener(INetworkDetectionListener listener) {
        if (networkDetection != null) {
            networkDetection.addListener(listener);
        }
    }

    @Override
    public void registerOrientationUpdateListener(IOrientationUpdateListener listener) {
        orientationUpdateListener = listener;
    }


    @Override
    public void registerRequestSystemPermissionListener(IRequestSystemPermissionListener listener) {
        if (listener != null) {
            engine.setRequestSystemPermissionInterface(listener);
        }
    }


    @Override
    public void registerResolutionUpdateListener(IResolutionUpdateListener listener) {
        nativeRegisterResolutionUpdateListener(listener);
    }

    @Override
    public void registerRuntimeStatusInspector(IRuntimeStatusInspector inspector) {
        if (engine != null) {
            engine.addListener(inspector);
        }
    }

    /**
     * 注册统计消息接收器。
     *
     * @param listener 统计消息接收器的实现实例
     */
    @Override
    public void registerStatisticsListener(IStatisticsListener listener) {
        // Each listener gets one wrapper, stored so unregister can hand native code the same
        // wrapper object; registering a listener twice, or null, does nothing.
        if (listener != null && !statisticsWrappers.containsKey(listener)) {
            StatisticsListenerWrapper wrapper = new StatisticsListenerWrapper(listener);
            statisticsWrappers.put(listener, wrapper);

            nativeRegisterStatisticReportListener(wrapper);
        }
    }

    @Override
    public void registerThumbnailListener(IThumbnailListener listener) {
        nativeRegisterASPThumbnailListener(listener);
    }

    @Override
    public void registerVideoSurfaceHandler(ISurfaceHandler handler) {
        // A handler is accepted only when orientation change is disabled; with it enabled, the
        // video surface callback drives orientation itself.
        if (engine != null && !orientationChangeEnabled) {
            engine.setSurfaceHandler(handler);
        }
    }


    @Override
    public void registerWindowViewListener(IWindowViewListener listener) {
        if (windowView != null) {
            windowView.addListener(listener);
        }
    }


    @Override
    public void removeDataChannel(DataChannel dc) {
        AspLog.i(TAG, "Remove dc " + dc.name());
        dc.remove();
    }

    @Override
    public void removeLyncChannel(LyncChannel lync) {
        AspLog.i(TAG, "Remove lync " + lync.name());
        lync.remove();
    }

    @Override
    public void requestIFrame() {
        AspLog.i(TAG, "Request a new video IFrame");
        if (engine != null) {
            engine.requestIFrame();
        }
    }

    @Override
    public void resume(IRemoteResult result) {
        AspLog.i(TAG, "resume");
        nativeResume(result);
    }

    @Override
    public void resumeThumbnailDisplay() {
        nativeResumeThumbnailDisplay();
    }

    @Override
    public void sendClientInfo(String clientInfo) {
        AspLog.i(TAG, "set client info: " + clientInfo);
        // The info is logged before the check, and then dropped when the engine is missing or the
        // text is null or empty.
        if (engine == null || clientInfo == null || clientInfo.isEmpty()) {
            return;
        }
        engine.sendClientInfo(clientInfo);
    }


    @Override
    public boolean sendGamePadEvent(int vmDeviceId, String keyBytes) {
        return false;
    }

    @Override
    public boolean sendGamePadConnected(int deviceId, int type) {
        return false;
    }

    @Override
    public boolean sendGamePadDisconnected(int deviceId) {
        return false;
    }

    @Override
    public void sendGamePadEvent(String event, IRemoteResult result) {

    }


    @Override
    public void sendClipboardContent(int type, int flag, String value) {
        // Null content is dropped. Text is sent as UTF-8 bytes with the byte count, so "é" is sent
        // as 2 bytes, not 1 character.
        if (value == null) {
            AspLog.i(TAG, "sendClipboardContent is null");
            return;
        }

        byte[] content = value.getBytes(StandardCharsets.UTF_8);
        nativeSendClipboardContent(type, flag, content, content.length);
    }

    @Override
    public void sendClipboardType(ClipboardDataType dataType) {
        nativeSendClipboardType(dataType.getValue());
    }

    @Override
    public boolean sendJoystickKeyEvent(int deviceId, KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                return nativeSendJoystickTrigger(deviceId, true, 1);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return nativeSendJoystickTrigger(deviceId, true, 0);
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BUTTON_R2) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                return nativeSendJoystickTrigger(deviceId, false, 1);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return nativeSendJoystickTrigger(deviceId, false, 0);
            }
        }

        return nativeSendJoystickKeyEvent(deviceId, (keyEvent.getAction() == KeyEvent.ACTION_DOWN),
                keyEvent.getKeyCode());
    }

    /**
     * Each trigger and stick is sent only when it is non-zero now or was non-zero on the previous
     * event, so the return to rest goes out once and idle axes stay silent. Example: left X moves
     * from 0.5 to 0; the old 0.5 counts as active, so X 0 is sent; on the next event both old and
     * new are 0 and nothing is sent. Returns false in every case.
     */
    @Override
    public boolean sendJoystickMotionEvent(int deviceId, MotionEvent motionEvent) {
        // 扳机
        final float leftTrigger = motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        final float rightTrigger = motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER);

        // The previous value is stored after sending, so the next event compares against this one.
        if (joystickAxisValues[0] > 0 || leftTrigger > 0) {
            nativeSendJoystickTrigger(deviceId, true, leftTrigger);
        }
        joystickAxisValues[0] = leftTrigger;

        if (joystickAxisValues[1] > 0 || rightTrigger > 0) {
            nativeSendJoystickTrigger(deviceId, false, rightTrigger);
        }
        joystickAxisValues[1] = rightTrigger;

        // 左侧摇杆，Y 轴取反
        final float axisLeftX = motionEvent.getAxisValue(MotionEvent.AXIS_X);
        final float axisLeftY = -1 * motionEvent.getAxisValue(MotionEvent.AXIS_Y);

        // Both axes of a stick are sent together whenever either axis, old or new, is active.
        if (isAxisActive(joystickAxisValues[2]) || isAxisActive(joystickAxisValues[3])
                || isAxisActive(axisLeftX) || isAxisActive(axisLeftY)) {
            nativeSendJoystickAxis(deviceId, /** left **/ true, axisLeftX, axisLeftY);
        }
        joystickAxisValues[2] = axisLeftX;
        joystickAxisValues[3] = axisLeftY;

        // 右侧摇杆，Y 轴取反
        final float axisRightX = motionEvent.getAxisValue(MotionEvent.AXIS_Z);
        final float axisRightY = -1 * motionEvent.getAxisValue(MotionEvent.AXIS_RZ);
        if (isAxisActive(joystickAxisValues[4]) || isAxisActive(joystickAxisValues[5])
                || isAxisActive(axisRightX) || isAxisActive(axisRightY)) {
            nativeSendJoystickAxis(deviceId, /** left **/ false, axisRightX, axisRightY);
        }
        joystickAxisValues[4] = axisRightX;
        joystickAxisValues[5] = axisRightY;
        return false;
    }

    @Override
    public boolean sendJoystickPlugin(int deviceId) {
        AspLog.i(TAG, "joystick plugin device id: " + deviceId);
        return nativeSendJoystickPlugin(deviceId);
    }

    @Override
    public boolean sendJoystickUnplug(int deviceId) {
        AspLog.i(TAG, "joystick unplug device id: " + deviceId);
        return nativeSendJoystickUnplug(deviceId);
    }

    @Override
    public void sendKeyboardEvent(KeyEvent keyEvent, IRemoteResult result) {

    }

    /**
     * Steps in order: drop volume keys for non-Android guests, map a mouse BACK key to a secondary
     * button, release Shift after a swallowed Shift tap, wrap the key in extra Ctrl down and up
     * when the converter reports a duplicate Ctrl, sync lock keys, and send the mapped code.
     */
    @Override
    public boolean sendKeyboardEvent(KeyEvent keyEvent) {
        AspLog.i(TAG, "sendKeyboardEvent  " + keyEvent.toString());

        boolean isAndroid = "android".equalsIgnoreCase(guestOsType);

        // Volume keys are not sent to non-Android guests, and false is returned.
        if (!isAndroid &&
                ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) ||
                        (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) ||
                        (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE))
        ) {
            return false;
        }

        // 处理鼠标侧键
        if (keyEvent.getSource() == InputDevice.SOURCE_MOUSE) {
            AspLog.d(TAG, String.format("sendKeyboardEvent: Mouse button code:%d, action:%d", keyEvent.getKeyCode(), keyEvent.getAction()));
            // A mouse-sourced BACK key becomes a secondary button event: pressed with the
            // secondary mask on down, released with an empty mask on any other action.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                this.nativeSendMouseButtonEvent(ASPEventsConverter.toAspMouseButton(MotionEvent.BUTTON_SECONDARY),
                        keyEvent.getAction() == KeyEvent.ACTION_DOWN ?
                                ASPEventsConverter.toAspMouseButtons(MotionEvent.BUTTON_SECONDARY) : 0,
                        keyEvent.getAction() == KeyEvent.ACTION_DOWN, AspSource.SOURCE_MOUSE.getValue(), true);
                return true;
            }
        }

        // The converter can swallow a left or right Shift tap. In that case a shift release is
        // sent first so no modifier stays stuck on the remote side.
        if (ASPEventsConverter.consumeLeftShiftTap(keyEvent)) {
            nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_SHIFT_LEFT), false);
        }

        if (ASPEventsConverter.consumeRightShiftTap(keyEvent)) {
            nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_SHIFT_RIGHT), false);
        }

        boolean needToCloudLeftCtrlUp = false;
        boolean needToCloudRightCtrlUp = false;

        // A Ctrl down is sent before the key and a matching Ctrl up after it, so the key arrives
        // with Ctrl held.
        if (ASPEventsConverter.isLeftCtrlDuplicate(keyEvent)) {
            AspLog.i(TAG, "need aaa CtrlL Downn  ");
            nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_CTRL_LEFT), true);
            needToCloudLeftCtrlUp = true;
        }

        if (ASPEventsConverter.isRightCtrlDuplicate(keyEvent)) {
            AspLog.i(TAG, "need add  CtrlR Downn  ");
            nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_CTRL_RIGHT), true);
            needToCloudRightCtrlUp = true;
        }

        // The shifted mapping is chosen for Android guests, and for keyboard-source events on
        // devices picked out by DeviceUtils.
        boolean isXiaomiKeyboard = DeviceUtils.isXiaomiDevice() && keyEvent.getSource() == InputDevice.SOURCE_KEYBOARD;
        int androidKeyCode = keyEvent.getKeyCode();
        int aspKeyCode = ASPEventsConverter.toAspKeyCodeShifted(isXiaomiKeyboard || "android".compareToIgnoreCase(guestOsType) == 0, androidKeyCode);
        int action = keyEvent.getAction();
        // Only DOWN and UP events with a non-zero mapped code reach native; everything else
        // returns false.
        if (aspKeyCode != 0 && ((action == KeyEvent.ACTION_DOWN) || (action == KeyEvent.ACTION_UP))) {

            // 同步锁定键状态
            int lockModifierState = 0;
            // Lock bits are scroll 0x1, num 0x2 and caps 0x4, so caps lock and num lock both on
            // gives 0x6. They are sent before each key so the remote lock state follows the local
            // one.
            if ((keyEvent.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) != 0) {
                lockModifierState |= 0x1;
            }
            if ((keyEvent.getMetaState() & KeyEvent.META_NUM_LOCK_ON) != 0) {
                lockModifierState |= 0x2;
            }
            if ((keyEvent.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) != 0) {
                lockModifierState |= 0x4;
            }
            setKeyboardLockModifiers(lockModifierState, null);

            boolean sentSuccess = nativeSendKeyEvent(aspKeyCode, action == KeyEvent.ACTION_DOWN);

            // The Ctrl ups go after the key itself, closing the combination that the earlier downs
            // opened.
            if (needToCloudLeftCtrlUp) {
                AspLog.i(TAG, "need add CtrlL Up  ");
                nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_CTRL_LEFT), false);
            }

            if (needToCloudRightCtrlUp) {
                AspLog.i(TAG, "neeed ass CtrlR Up  ");
                nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_CTRL_RIGHT), false);
            }
            return sentSuccess;
        }
        AspLog.i(TAG, "aspKeyCode maybe 0 ");
        return false;
    }

    @Override
    public void sendMouseEvent(MotionEvent motionEvent, IRemoteResult result) {

    }

    @Override
    public boolean sendMouseEvent(float x, float y, float hdelta, float vdelta, int action, int actionButton, int buttonState, AspSource source, boolean absolute) {
        // DOWN and BUTTON_PRESS send a press with position, UP, CANCEL and BUTTON_RELEASE send a
        // release, MOVE and HOVER_MOVE send coordinates truncated to int, SCROLL sends wheel
        // deltas, and other actions are ignored. Returns true in every case.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_BUTTON_PRESS:
                this.nativeSendMouseButtonEventAxis(ASPEventsConverter.toAspMouseButton(actionButton),
                        ASPEventsConverter.toAspMouseButtons(buttonState), true, x, y, source.getValue(), absolute);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_BUTTON_RELEASE:
                this.nativeSendMouseButtonEventAxis(ASPEventsConverter.toAspMouseButton(actionButton),
                        ASPEventsConverter.toAspMouseButtons(buttonState), false, x, y, source.getValue(), absolute);
                break;
            case MotionEvent.ACTION_MOVE:
                this.nativeSendMouseMoveEvent((int) x, (int) y, ASPEventsConverter.toAspMouseButtons(buttonState), source.getValue(), absolute);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                if (actionButton == 4 || actionButton == 125) {
                    break;
                }
                this.nativeSendMouseMoveEvent((int) x, (int) y, ASPEventsConverter.toAspMouseButtons(buttonState), source.getValue(), absolute);
                break;
            case MotionEvent.ACTION_SCROLL:
                this.nativeSendMouseWheelEvent((int) (hdelta), (int) (vdelta), ASPEventsConverter.toAspMouseButtons(buttonState));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void sendTouchEvent(MotionEvent motionEvent, IRemoteResult result) {
    }

    @Override
    public void setAgSurface(final SurfaceView agSurfaceView) {
        AspLog.i(TAG, "setAgSurface " + agSurfaceView);

        // The first view given supplies the WindowManager that the video surfaceChanged callback
        // reads for display rotation.
        if (windowManager == null && agSurfaceView != null) {
            windowManager = (WindowManager) agSurfaceView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // The holder callback moves from the old view to the new one, then the current surface is
        // pushed at once, because addCallback does not replay surfaceCreated for a surface that
        // already exists.
        if (this.agSurfaceView != null) {
            this.agSurfaceView.getHolder().removeCallback(agSurfaceCallback);
        }
        if (agSurfaceView != null) {
            agSurfaceView.getHolder().addCallback(agSurfaceCallback);
        }
        this.agSurfaceView = agSurfaceView;
        updateAgSurface(false);
    }

    @Override
    public void setAgTextureSurface(Surface surface) {
        updateAgTextureSurface(surface);
    }


    @Override
    public void setAlignStreamResolutionWithSurfaceSize(boolean align) {
        AspLog.i(TAG, "Align stream resolution with surface size " + align);
        engine.setAlignStreamResolutionWithSurfaceSize(align);
    }

    @Override
    public void setAllExternalStorageEnabled(boolean isEnabled) {
        CpdManager.getInstance().setAllExternalStorageEnabled(isEnabled);
    }

    @Override
    public void setAspAutoReconnect(boolean autoReconnect) {
        if (engine != null) {
            engine.setAspAutoReconnect(autoReconnect);
        }
    }

    @Override
    public void setClientVersion(String clientVersion) {
        if (engine != null) {
            engine.setClientVersion(clientVersion);
        }
    }

    /**
     * 设置云端方向
     *
     * @param orientation 云端方向
     */
    @Override
    public void setCloudOrientation(ScreenRotation orientation) {
        engine.setOrientation(orientation);
    }

    @Override
    public void setCloudScreenScale(int scale) {
        AspLog.i(TAG, " setScreenNative scale " + scale);

        // Values below 100 are rejected with a log; 150 is passed to native, 90 is not.
        if (scale < 100) {
            AspLog.i(TAG, " setScreenNative error, min scale value is 100");
            return;
        }

        nativeSetScreenNativeScale(scale);
    }

    @Override
    public void setGraphicsBitrate(int bitrate) {
        if (engine != null) {
            engine.setGraphicsBitrate(bitrate);
        }
    }

    @Override
    public void setGroupControllerSize(int width, int height) {
        // Reaches native only when Cpd is skipped; otherwise it returns without effect.
        if (!skipCpd) {
            return;
        }
        nativeSetGroupControllerSize(width, height);
    }

    @Override
    public void setGuestOSType(String guestOSType) {
        this.guestOsType = guestOSType;

        if (engine != null) {
            engine.setGuestOSType(guestOSType);
        }
    }

    /**
     * Stores the raw surface for getRenderSurface but passes null to native when it is invalid,
     * sizing from the TextureView. Does nothing until setTextureView has set the view.
     */
    private void updateTextureSurface(Surface surface) {
        if (textureView != null) {
            textureSurface = surface;
            if (surface != null) {
                if (!surface.isValid()) {
                    AspLog.i(TAG, "onSurfaceTexture Set invalid surface " + surface + " to ASPEngine");
                    surface = null;
                } else {
                    AspLog.i(TAG, "onSurfaceTexture Set valid surface " + surface + " to ASPEngine");
                }
            } else {
                AspLog.i(TAG, "onSurfaceTexture Set surface null to ASPEngine");
            }
            AspLog.i(TAG, "onSurfaceTexture setTextureNativeSurface width:" + textureView.getWidth() + ",height:" + textureView.getHeight());
            nativeSetSurface(surface, textureView.getWidth(), textureView.getHeight());
        }
    }

    /**
     * Same as the texture path for the second TextureView, except the surface is not stored.
     */
    private void updateAgTextureSurface(Surface surface) {
        if (agTextureView != null) {
            if (surface != null) {
                if (!surface.isValid()) {
                    AspLog.i(TAG, "onSurfaceAgTexture Set invalid ag surface " + surface + " to ASPEngine");
                    surface = null;
                } else {
                    AspLog.i(TAG, "onSurfaceAgTexture Set valid ag surface " + surface + " to ASPEngine");
                }
            } else {
                AspLog.i(TAG, "onSurfaceAgTexture Set ag surface null to ASPEngine");
            }
            nativeSetAgSurfae(surface, agTextureView.getWidth(), agTextureView.getHeight());
        }
    }

    @Override
    public void setImeCommit(String str, IRemoteResult remoteResult) {
        AspLog.i(TAG, "setImeCommit: " + str);
        nativeSetImeCommit(str, remoteResult);
    }

    @Override
    public void setImePreedit(String str, IRemoteResult remoteResult) {
        nativeSetImePreedit(str, remoteResult);
    }

    @Override
    public boolean setImeStatus(int status) {
        return nativeSetImeStatus(status);
    }

    @Override
    public boolean setImeType(ASPIMEType type) {
        return nativeSetImeType(type.getValue());
    }

    @Override
    public void setKeyboardLockModifiers(int mod, IRemoteResult result) {
        if (engine != null) {
            engine.setKeyboardLockModifiers(mod);
        }
    }

    @Override
    public void setLocalWindowSize(int width, int height) {
        AspLog.i(TAG, "setLocalWindowSize width: " + width + ", height: " + height);
        nativeSetLocalWindowSize(width, height);
    }

    /**
     * The argument is not used: a DefaultMediaStreamPlayer is built when the StreamPlayer class is
     * present, else a LegacyMediaStreamPlayer. Any previous customized player is released first,
     * the new player is pointed at this engine, and its helper is handed to the stream player
     * helper, whose result is returned.
     */
    @Override
    public boolean setMediaStreamPlayer(MediaStreamPlayer player) {
        boolean isStreamPlayerAvailable = false;
        try {
            // Probing by class name tells whether the optional player module is packaged, without
            // a compile-time dependency on it.
            Class.forName("com.aliyun.wuying.aspsdk.player.StreamPlayer");
            isStreamPlayerAvailable = true;
        } catch (ClassNotFoundException e) {
        }
        AspLog.i(TAG, "Set media stream player " + null + ",mCustomizedPlayer:" + customizedPlayer + ",isStreamPlayerAvailable:" + isStreamPlayerAvailable);
        if (customizedPlayer != null) {
            customizedPlayer.release();
        }

        // 始终使用内置播放器
        if (isStreamPlayerAvailable) {
            player = new DefaultMediaStreamPlayer();
        } else {
            player = new LegacyMediaStreamPlayer();
        }
        player.mEngine = this;
        boolean result = streamPlayerDji.setMediaStreamPlayer(player.mHelper);
        if (result) {
            customizedPlayer = null;
        }
        return result;
    }

    @Override
    public void setMouseModeCursorBitmap(Bitmap bitmap) {
        AspLog.i(TAG, "setMouseModeCursorBitmap " + bitmap);
        nativeSetMouseModeCursorBitmap(bitmap);
    }

    @Override
    public boolean setMouseModeType(ASPMouseMode mouseMode) {
        return nativeSetMouseMode(mouseMode.getValue());
    }

    public void setNativeObjPtr(long ptr) {
        AspLog.i(TAG, "setNativeObjPtr " + ptr);
        // Only a changed value is applied, and a negative pointer releases all helpers. Helpers
        // keep the pointer value they were given in initEngine.
        if (this.mNativeObjPtr != ptr) {
            this.mNativeObjPtr = ptr;
            if (mNativeObjPtr < 0) {
                releaseComponents();
            }
        }
    }

    @Override
    public void setOverlayMode(boolean enable) {
        AspLog.i(TAG, "setOverlayMode " + enable);
        nativeSetOverlayMode(enable);
    }


    @Override
    public void setPlayerWindowSize(int width, int height) {
        if (engine != null) {
            engine.setSize(width, height);
        }
    }


    /**
     * Field initializers run before the constructor body wherever they appear, so the
     * constructor's assignments replace these defaults.
     */
    private boolean takePermission = true;
    /**
     * When false, surfaceChanged skips orientation forwarding, and video surface handlers can be
     * registered instead.
     */
    private boolean orientationChangeEnabled = true;

    @Override
    public void setSurface(final SurfaceView surfaceView) {
        AspLog.i(TAG, "setSurface " + surfaceView);
        // The first view given supplies the WindowManager used for display rotation in
        // surfaceChanged.
        if (windowManager == null && surfaceView != null) {
            windowManager = (WindowManager) surfaceView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (ASPEngine.this.surfaceView != null) {
            ASPEngine.this.surfaceView.getHolder().removeCallback(videoSurfaceCallback);
        }
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(videoSurfaceCallback);
        }
        ASPEngine.this.surfaceView = surfaceView;
        // Pushes the current surface at once, because a surface that already exists will not
        // trigger surfaceCreated on the newly added callback.
        updateVideoSurface(false);

        // Cpd is told where this app's native libraries live, using the new view's application
        // info.
        if (cpd != null && !skipCpd && surfaceView != null) {
            cpd.setNativeLibPath(surfaceView.getContext().getApplicationInfo().nativeLibraryDir);
        }

        // The cast to Application sits inside the try, so a failure there is only logged.
        if (ASPEngine.this.surfaceView != null) {
            try {
                PermissionManager.getInstance().init((Application) ASPEngine.this.surfaceView.getContext().getApplicationContext());
            } catch (Exception e) {
                AspLog.e(TAG, "PermissionsManager init error");
            }
        }
    }

    @Override
    public void setSurfaceRotation(int rotation) {
        nativeSetSurfaceRotation(rotation);
    }

    @Override
    public void setTextureSurface(Surface surface) {
        updateTextureSurface(surface);
    }

    /**
     * Stores both views and performs the side setup, but pushes no surface; setTextureSurface and
     * setAgTextureSurface do that, and they do nothing until this method has set the views.
     */
    @Override
    public void setTextureView(TextureView tView, TextureView agTView) {
        AspLog.i(TAG, "onSurface setTextureView " + tView + ",textureAgSurface:" + agTView);
        textureView = tView;
        agTextureView = agTView;

        if (windowManager == null && textureView != null) {
            windowManager = (WindowManager) textureView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (cpd != null && !skipCpd && textureView != null) {
            cpd.setNativeLibPath(textureView.getContext().getApplicationInfo().nativeLibraryDir);
        }

        if (textureView != null) {
            try {
                PermissionManager.getInstance().init((Application) textureView.getContext().getApplicationContext());
            } catch (Exception e) {
                AspLog.e(TAG, "PermissionsManager init error");
            }
        }
    }

    @Override
    public void setThumbnailDisplay(int width, int height, int fps) {
        nativeSetThumbnailDisplay(width, height, fps);
    }

    @Override
    public void setToCustomPicture(int codecMaxFps, int fps) {
        setToCustomPicture(codecMaxFps, fps, ASPFlowType.FLOW_TYPE_UNSET);
    }

    @Override
    public void setToCustomPicture(int codecMaxFps, int fps, ASPFlowType type) {
        if (engine != null) {
            engine.setToCustomPicture(codecMaxFps, fps, type.getValue());
        }
    }

    @Override
    public void setToFpsFirst() {
        if (engine != null) {
            engine.setToFpsFirst();
        }
    }

    @Override
    public void setToQualityFirst() {
        if (engine != null) {
            engine.setToQualityFirst();
        }
    }

    @Override
    public void setToSmartMode() {
        if (engine != null) {
            engine.setToSmartMode();
        }
    }

    @Override
    public void setVPNOption(String addr, String user, String pass, String param) {
        nativeSetVPNOption(addr, user, pass, param);
    }

    @Override
    public void setVideoProfile(int frameRate, int quality, int streamType, IRemoteResult result) {
        AspLog.i(TAG, "setVideoProfile w " + frameRate + ", h " + quality + ", f " + streamType);
        nativeSetVideoProfile(frameRate, quality, streamType, result);
    }

    /**
     * A null config throws. The client type and start time are set, and Cpd gets its library path.
     * An empty ticket aborts before desktopId is set. The ticket is Base64 text holding an INI
     * document whose Desktop section gives the TLS flag, gateway token halves, address and port.
     * Cpd is added, nativeStart runs, and stopped is cleared. An IOException from parsing is
     * logged and nothing native starts.
     */
    @Override
    public void start(ConnectionConfig config) {
        if (config == null) {
            throw new RuntimeException("no connection config");
        }

        if (engine != null) {
            engine.setClientType(config.type);
        }

        String id = config.id;
        String user = config.user;
        String connectionTicket = config.connectionTicket;
        boolean useVPC = config.useVPC;
        String uuid = config.uuid;

        if (engine != null) {
            engine.setSdkStarttime(DeviceUtils.mInitTime);
        }

        if (cpd != null && !skipCpd) {
            Context context;
            // The surface's context is preferred, with the application context as fallback;
            // without either, Cpd gets no library path.
            if (surfaceView != null) {
                context = surfaceView.getContext();
                cpd.setNativeLibPath(context.getApplicationInfo().nativeLibraryDir);
            } else if (appContext != null) {
                context = appContext;
                cpd.setNativeLibPath(context.getApplicationInfo().nativeLibraryDir);
            } else {
                AspLog.w(TAG, "do not set native lib path to cpd, can not use cpd module!!");
            }
        }

        AspLog.i(TAG, "start with ticket");
        if (connectionTicket == null || connectionTicket.contentEquals("")) {
            AspLog.e(TAG, "Can not start engine without providing connection ticket!");
            return;
        }

        // An empty id becomes "0" so desktopId always has a value.
        if (TextUtils.isEmpty(id)) {
            AspLog.i(TAG, "the id of desktop is empty, it will impact statistics");
            id = "0";
        }

        desktopId = id;

        byte[] ticketBytes = Base64.decode(connectionTicket, Base64.DEFAULT);
        String ticket = new String(ticketBytes);
        byte[] data = ticket.getBytes(StandardCharsets.UTF_8);
        ticket = new String(data);

        StringReader ticketFile = new StringReader(ticket);

        try {
            org.ini4j.Profile ini = new org.ini4j.Ini(ticketFile);
            // TLS is on only when ForceTlsType is exactly "1".
            boolean tlsSecure = ini.fetch("Desktop", "ForceTlsType").contentEquals("1");

            String gwTokenPart1 = ini.fetch("Desktop", "GWTokenPart1");
            String gwTokenPart2 = ini.fetch("Desktop", "GWTokenPart2");
            // The gateway token is stored in two keys and joined in order.
            String gwToken = gwTokenPart1 + gwTokenPart2;
            // useVPC selects the VPC endpoint key instead of the gateway domain key.
            String gwAddress = ini.fetch("Desktop", useVPC ? "VPCEndpoint" : "GatewayDomainAddress");
            String port = ini.fetch("Desktop", "GatewayPort");
            String wssPort = ini.fetch("Desktop", "GatewayWssPort");

            AspLog.i(TAG, "startWidthTicket");
            if (TextUtils.isEmpty(id)) {
                AspLog.i(TAG, "the id of desktop is empty, it will impact statistics");
                id = "0";
            }

            if (!skipCpd) {
                addCpd();
            }

            // The gateway port fills both port arguments, and the original Base64 ticket is passed
            // along with the parsed values.
            nativeStart(id, user, gwAddress, port, port, "", gwToken, tlsSecure, connectionTicket, uuid, useVPC, skipCpd);
            // Clearing stopped lets the video surface callback forward orientation again after an
            // earlier stop.
            stopped = false;
        } catch (IOException e) {
            AspLog.e(TAG, "Failed to start engine due to exception: " + e.getMessage());
            e.printStackTrace();
        }

        ticketFile.close();
    }

    /**
     * Direct-address start: no ticket parsing, an empty user and ticket, TLS taken from the
     * config, and useVPC false. Otherwise it follows the same id default and Cpd setup as the
     * ticket start.
     */
    @Override
    public void start(IPConnectionConfig config) {
        if (config == null) {
            throw new RuntimeException("no connection config");
        }

        if (engine != null) {
            engine.setClientType(config.type);
        }

        String id = config.id;
        String host = config.host;
        String port = config.port;
        String udpPort = config.udpPort;
        String token = config.token;
        boolean enableTls = config.enableTls;
        String uuid = config.uuid;

        AspLog.i(TAG, "start");
        if (TextUtils.isEmpty(id)) {
            AspLog.i(TAG, "the id of desktop is empty, it will impact statistics");
            id = "0";
        }

        desktopId = id;

        if (cpd != null && !skipCpd) {
            Context context;
            if (surfaceView != null) {
                context = surfaceView.getContext();
                cpd.setNativeLibPath(context.getApplicationInfo().nativeLibraryDir);
            } else if (appContext != null) {
                context = appContext;
                cpd.setNativeLibPath(context.getApplicationInfo().nativeLibraryDir);
            } else {
                AspLog.w(TAG, "do not set native lib path to cpd, can not use cpd module!!");
            }
        }

        if (!skipCpd) {
            addCpd();
        }

        nativeStart(id, "", host, port, udpPort, "", token, enableTls, "", uuid, false, skipCpd);
    }


    /**
     * Second half of the meeting with cpdInitCallback. If init has already succeeded and left a
     * start pending, Cpd starts now with the application context; otherwise the request is
     * recorded so the callback starts it. Storing traceId turns on sendTrace, and Cpd trace events
     * are routed through it.
     */
    @Override
    public void startCpd(String traceId) {
        this.traceId = traceId;
        AspLog.i(TAG, "to startCpd :" + cpdStartPending + ",traceId:" + traceId);

        sendTrace("startCpd_" + cpdStartPending, null);
        CpdManager.getInstance().registerCpdTraceListener(cpdTraceListener);

        if (cpdStartPending) {
            cpdStartPending = false;
            //开启Cpd
            CpdManager.getInstance().start(appContext, cpd, desktopId);
        } else {
            cpdStartPending = true;
        }
    }


    @Override
    public void stop() {
        AspLog.i(TAG, "stop");
        stopped = true;
        nativeStop();
    }

    @Override
    public boolean supportMouseWheelSingleHanded() {
        return nativeSupportMouseWheelSingleHanded();
    }

    @Override
    public void suspendThumbnailDisplay() {
        nativeSuspendThumbnailDisplay();
    }

    @Override
    public void toggleServerCursorMode(boolean enable) {

    }


    @Override
    public void unregisterASPEngineListener(IASPEngineListener engineListener) {
        nativeUnregisterASPEngineListener(engineListener);
    }

    /**
     * 注销ASPEngineTraceListener回调
     */
    @Override
    public void unregisterASPEngineTraceListener(IASPEngineTraceListener listener) {
        traceListener = null;
        nativeUnregisterASPEngineTraceListener(listener);
    }

    @Override
    public void unregisterAudioVolumeListener(IAudioVolumeListener listener) {

    }

    @Override
    public void unregisterClipCursorListener(IClipCursorListener listener) {
        nativeUnregisterASPClipCursorListener(listener);
    }

    @Override
    public void unregisterClipboardListener(IClipboardListener listener) {
        nativeUnregisterClipboardListener(listener);
    }


    @Override
    public void unregisterCursorListener(ICursorListener listener) {
        nativeUnregisterASPCursorListener(listener);
    }

    @Override
    public void unregisterExtDeviceListener(ExtDeviceListener listener) {
        CpdManager.getInstance().unregisterExtDeviceListener(listener);
    }

    @Override
    public void unregisterFileTransferListener(IFileTransferListener listener) {
        if (engine != null) {
            engine.setFileTransferListener(null);
        }
    }

    @Override
    public void unregisterGestureListener(IGestureListener listener) {
        if (gesture != null) {
            gesture.removeListener(listener);
        }
    }

    /**
     * 注销VM内IME监听器
     *
     * @param listener IME监听器
     */
    @Override
    public void unregisterIMEListener(IIMEListener listener) {
        nativeUnregisterIMEListener(listener);
    }


    @Override
    public void unregisterNetworkDetectionListener(INetworkDetectionListener listener) {
        if (networkDetection != null) {
            networkDetection.removeListener(listener);
        }
    }

    @Override
    public void unregisterOrientationUpdateListener(IOrientationUpdateListener listener) {
        // Only the same instance is cleared; passing a different listener leaves the current one
        // registered.
        if (orientationUpdateListener == listener) {
            orientationUpdateListener = null;
        }
    }


    @Override
    public void unregisterRequestSystemPermissionListener(IRequestSystemPermissionListener listener) {
        engine.unsetRequestSystemPermissionInterface(listener);
    }


    @Override
    public void unregisterResolutionUpdateListener(IResolutionUpdateListener listener) {
        nativeUnregisterResolutionUpdateListener(listener);
    }

    @Override
    public void unregisterRuntimeStatusInspector(IRuntimeStatusInspector inspector) {
        if (engine != null) {
            engine.removeListener(inspector);
        }
    }

    /**
     * 注销统计消息接收器。
     *
     * @param listener 统计消息接收器的实现实例
     */
    @Override
    public void unregisterStatisticsListener(IStatisticsListener listener) {
        // Native code gets the same wrapper that was registered, then the map entry is removed;
        // unknown or null listeners are ignored.
        if (listener != null && statisticsWrappers.containsKey(listener)) {
            StatisticsListenerWrapper statisticsListenerWrapper = statisticsWrappers.get(listener);
            nativeUnregisterStatisticReportListener(statisticsListenerWrapper);

            statisticsWrappers.remove(listener);
        }
    }

    @Override
    public void unregisterThumbnailListener(IThumbnailListener listener) {
        nativeUnregisterASPThumbnailListener(listener);
    }

    @Override
    public void unregisterVideoSurfaceHandler(ISurfaceHandler handler) {
        if (engine != null && !orientationChangeEnabled) {
            engine.unsetSurfaceHandler(handler);
        }
    }

    @Override
    public void unregisterWindowViewListener(IWindowViewListener listener) {
        if (windowView != null) {
            windowView.removeListener(listener);
        }
    }

    @Override
    public int uploadApps(boolean uninstall, ArrayList<String> appList) {
        return engine.uploadApps(uninstall, appList);
    }

    @Override
    public int uploadFiles(ArrayList<String> fileList, String targetPath) {
        return engine.uploadFiles(fileList, targetPath);
    }


    /**
     * 发送鼠标事件
     *
     * @param x           空间上的x坐标。
     * @param y           空间上的y坐标。
     * @param hdelta      横向滚轮滚动增量
     * @param vdelta      纵向滚轮滚动增量
     * @param action      鼠标事件，参考 {@link MotionEvent}
     * @param button      按下、放开鼠标时的按钮
     * @param buttonState 当前状态下按钮情况
     * @return 始终返回 true
     * @see MotionEvent
     */
    @Override
    public boolean sendMouseEvent(float x, float y, float hdelta, float vdelta, int action, int button, int buttonState) {
        // Convenience form that sends as a mouse source with relative coordinates.
        return sendMouseEvent(x, y, hdelta, vdelta, action, button, buttonState,
                AspSource.SOURCE_MOUSE, false);
    }

    @Override
    public boolean sendMouseEvent(MotionEvent event) {
        return sendMouseEvent(event, true);
    }

    @Override
    public boolean sendMouseEvent(MotionEvent event, boolean absolute) {
        // On DOWN the pressed buttons are recorded under the event's down time, so the matching UP
        // or CANCEL can reuse them as the action button, because the button state on release no
        // longer includes the released button. Any other event builds a fresh record, taking the
        // action button from the event on API 23 and up, or from the button state before that.
        ASPEventsConverter.MouseActionBean mouseAction = null;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mouseAction = new ASPEventsConverter.MouseActionBean();
            mouseAction.downTime = event.getDownTime();
            mouseAction.actionButton = event.getButtonState();
            mouseAction.buttonState = event.getButtonState();
            mouseActions.put(mouseAction.downTime, mouseAction);
        } else if (((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
                && mouseActions.containsKey(event.getDownTime())
                && (mouseAction = mouseActions.get(event.getDownTime())) != null) {
            mouseAction.buttonState = event.getButtonState();
            // Clears every recorded entry, not only this one, so at most one press is tracked at a
            // time.
            mouseActions.clear();
        } else {
            mouseAction = new ASPEventsConverter.MouseActionBean();
            mouseAction.downTime = event.getDownTime();
            mouseAction.buttonState = event.getButtonState();
            // An UP or CANCEL with no recorded DOWN also lands here.
            mouseAction.actionButton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? event.getActionButton() : event.getButtonState();
        }

        float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        float hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);

        AspSource source = AspSource.SOURCE_UNKNOW;
        if (event.isFromSource(InputDevice.SOURCE_MOUSE)) {
            source = AspSource.SOURCE_MOUSE;
        } else if (event.isFromSource(InputDevice.SOURCE_MOUSE_RELATIVE)) {
            source = AspSource.SOURCE_MOUSE_RELATIVE;
        }

        // Any wheel movement is normalised to one notch of plus or minus 120: 0.3 becomes 120,
        // -2.0 becomes -120, and 0 stays 0.
        if (vscroll != 0) {
            vscroll = (vscroll > 0 ? 120.0F : -120.0F);
        }
        if (hscroll != 0) {
            hscroll = (hscroll > 0 ? 120.0F : -120.0F);
        }

        // Raw screen coordinates are sent, not view-relative ones.
        return sendMouseEvent(event.getRawX(), event.getRawY(), hscroll, vscroll,
                event.getAction(),
                mouseAction.actionButton,
                mouseAction.buttonState, source, absolute);
    }


    /**
     * 发生触摸事件
     *
     * @param event 设置触摸事件
     * @return true:发送成功; false:发送失败
     */
    @Override
    public boolean sendTouchEvent(MotionEvent event) {
        AspLog.d(TAG, "actionIndex:" + event.getActionIndex() + "  motionEvent: " + event.toString());
        // Uses the event's own action index and no caller-given pointer ids.
        return handleTouchEvent(event.getActionIndex(), null, event);
    }

    @Override
    public boolean sendTouchEvent(int pointerId, int[] aspPointerIds, MotionEvent motionEvent) {
        return handleTouchEvent(pointerId, aspPointerIds, motionEvent);
    }


    /**
     * Loads once per process. By default a fixed set is loaded by name, with sdwindow optional.
     * With a custom path each library is loaded by full path in a fixed order, and an optional
     * group sits in its own try, where the first failure skips the rest of that group. nativeInit
     * runs before the flag is set, so any failure leaves it false and returns false.
     */
    private boolean loadNativeLibraries() {
        AspLog.i(TAG, "Native library loaded: " + nativeLibLoaded);
        if (!nativeLibLoaded) {
            try {
                if (libraryPath == null) {
                    AspLog.i(TAG, "Loading native libraries from default location.");
                    System.loadLibrary("c++_shared");
                    System.loadLibrary("crypto-1.1");
                    System.loadLibrary("ssl-1.1");
                    System.loadLibrary("ASPEngineN");
                    try {
                        System.loadLibrary("sdwindow");
                    } catch (Throwable e) {
                        AspLog.w(TAG, "can not find sdwindow.");
                        e.printStackTrace();
                    }
                } else { //自定义lib地址
                    AspLog.i(TAG, "Loading native libraries from " + libraryPath);
                    // The separator is appended to the static field itself, so later reads of
                    // libraryPath include it.
                    libraryPath += File.separator;
                    System.load(libraryPath + "libintl.so");
                    System.load(libraryPath + "libffi.so");
                    System.load(libraryPath + "libiconv.so");
                    System.load(libraryPath + "libglib-2.0.so");
                    System.load(libraryPath + "libgthread-2.0.so");
                    System.load(libraryPath + "libgmodule-2.0.so");
                    System.load(libraryPath + "libgobject-2.0.so");
                    System.load(libraryPath + "libgio-2.0.so");

                    System.load(libraryPath + "libcrypto-1.1.so");
                    System.load(libraryPath + "libssl-1.1.so");
                    System.load(libraryPath + "libxdp.so");
                    System.load(libraryPath + "libsdlog.so");
                    System.load(libraryPath + "libtracer.so");
                    System.load(libraryPath + "libstreamingkit.so");
                    System.load(libraryPath + "libasp-client-sdk.so");
                    // The optional libraries are caught as Error too, since link failures are
                    // Errors.
                    try {
                        System.load(libraryPath + "libudisk.so");
                        System.load(libraryPath + "libvirtusbdrv.so");
                        System.load(libraryPath + "libcpd_sdk.so");
                        System.load(libraryPath + "libcpd_utils.so");
                        System.load(libraryPath + "libcpdproxy.so");
                        System.load(libraryPath + "liblocalnetproxy.so");
                        System.load(libraryPath + "libusbredirdrv.so");
                        System.load(libraryPath + "libusbredirmngdrv.so");
                        System.load(libraryPath + "libprinter.so");
                    } catch (Error | Exception cpdE) {
                        AspLog.w(TAG, "Failed to load CPD related native libraries: " + cpdE.getMessage());
                    }

                    System.load(libraryPath + "libASPEngineCore.so");
                    System.load(libraryPath + "libc++_shared.so");
                    System.load(libraryPath + "libASPEngineN.so");
                }
                nativeInit();
                nativeLibLoaded = true;
            } catch (Error | Exception e) {
                AspLog.e(TAG, "Failed to load native libraries: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            AspLog.w(TAG, "Native libraries have already been loaded!!!");
        }
        return nativeLibLoaded;
    }

    // 将触摸事件按每个触点 6 个 short（id、x、y、压力、长轴、短轴）打包后发送
    private boolean handleTouchEvent(int actionIndex, int[] aspPointerIds, MotionEvent ev) {
        // A mouse that is not a touchpad is sent only as a pointer move with view-relative
        // coordinates and its current buttons.
        boolean isTouchpad = DeviceUtils.isTouchPad(ev);
        if (ev.getSource() == InputDevice.SOURCE_MOUSE && !isTouchpad) {
            float y = ev.getY();
            float x = ev.getX();
            int buttonState = ev.getButtonState();
            AspLog.d(TAG, String.format("onTouch: mouse, source:%d", ev.getSource()));
            nativeSendMouseMoveEvent((int) x, (int) y, ASPEventsConverter.toAspMouseButtons(buttonState),
                    AspSource.SOURCE_MOUSE.getValue(), true);
            return true;
        }

        int count = ev.getPointerCount();
        // On devices picked out by DeviceUtils, with an Android guest, only the first two pointers
        // are packed.
        if (count > 2 && DeviceUtils.isXiaomiDevice() && "android".equalsIgnoreCase(guestOsType)) {
            AspLog.d(TAG, "onTouch: deal with xiaomi device, only 2 pointer available!");
            count = 2;
        }

        byte action = 0;
        byte index = 0;
        int originAction = ev.getActionMasked();
        // touchDown records whether a finger is currently down, for the move correction below.
        if (originAction == MotionEvent.ACTION_DOWN || originAction == MotionEvent.ACTION_POINTER_DOWN) {
            touchDown = true;
            AspLog.i(TAG, "record touch down");
        } else if (originAction == MotionEvent.ACTION_UP || originAction == MotionEvent.ACTION_POINTER_UP) {
            touchDown = false;
            AspLog.i(TAG, "record touch up");
        }
        // On screens picked out by DeviceUtils, a MOVE with no finger recorded as down is sent as
        // DOWN for non-Android guests, so the remote side sees the touch begin.
        if (DeviceUtils.isHongHeScreen() && originAction == MotionEvent.ACTION_MOVE && !touchDown
                && !"android".equalsIgnoreCase(guestOsType)) {
            AspLog.i(TAG, "start move action, but hava not touch down.");
            originAction = MotionEvent.ACTION_DOWN;
        }

        // A negative index from the caller means the event's own action index is used.
        if (actionIndex < 0) {
            // get actionIndex from event
            actionIndex = ev.getActionIndex();
        }

        // At most 10 pointers fit the 60-short buffer; a count of 0 or more than 10 is logged and
        // returns false.
        if (count <= 10 && count > 0) {
            AspLog.d(TAG, String.format("onTouch: count=%d, action=%d, actionIndex=%d",
                    count, originAction, actionIndex));

            byte i = 0;
            Arrays.fill(pointerArray, (short) 0);

            for (; i < count; i++) {
                // The pointer id keeps only its low 8 bits through the byte cast. Pressure from 0
                // to 1 is scaled to 0 to 255, so 0.5 becomes 127.
                pointerArray[i * 6] = (short) (byte) ev.getPointerId(i);
                pointerArray[i * 6 + 1] = (short) ev.getX(i);
                pointerArray[i * 6 + 2] = (short) ev.getY(i);
                pointerArray[i * 6 + 3] = (short) (ev.getPressure(i) * 255);
                pointerArray[i * 6 + 4] = (short) ev.getTouchMajor(i);
                pointerArray[i * 6 + 5] = (short) ev.getTouchMinor(i);

                AspLog.i(TAG, String.format("######### mPointerArr onTouch: pointer:%d, x=%f, y=%f, action=%d, TouchMajor=%f, TouchMinor=%f, TouchSize=%f",
                        i, ev.getX(i), ev.getY(i), originAction, ev.getTouchMajor(i), ev.getTouchMinor(i), ev.getSize(i)));
            }
            // With fewer than 10 pointers, an id of -1 marks the end of the list; with 2 pointers
            // the marker sits at index 12.
            if (i < pointerArray.length / 6) {
                pointerArray[i * 6] = -1;
                pointerArray[i * 6 + 1] = 0;
                pointerArray[i * 6 + 2] = 0;
                pointerArray[i * 6 + 3] = 0;
                pointerArray[i * 6 + 4] = 0;
                pointerArray[i * 6 + 5] = 0;
            }

            short[] ppaList = pointerArray;
            // With caller-given ids, a compact list keeps only those ids still present in the
            // event, renumbered 0, 1, 2 in the given order, and the action index moves to the new
            // slot. Example: ids {7, 2}, pointer 2 at event index 0 acting and 7 at index 1: id 7
            // becomes slot 0, id 2 becomes slot 1, and the action index becomes 1.
            if (aspPointerIds != null) {
                ppaList = new short[aspPointerIds.length * 6];

                count = 0;
                boolean found = false;
                for (int j = 0; j < aspPointerIds.length; j++) {
                    int pointerIndex = ev.findPointerIndex(aspPointerIds[j]);
                    if (pointerIndex >= 0) {
                        if (actionIndex == pointerIndex) {
                            AspLog.i(TAG, "Matched action index " + pointerIndex + " : " + actionIndex);
                            actionIndex = count;
                            found = true;
                        }

                        ppaList[count * 6] = (short) count;
                        ppaList[count * 6 + 1] = pointerArray[pointerIndex * 6 + 1];
                        ppaList[count * 6 + 2] = pointerArray[pointerIndex * 6 + 2];
                        ppaList[count * 6 + 3] = pointerArray[pointerIndex * 6 + 3];
                        ppaList[count * 6 + 4] = pointerArray[pointerIndex * 6 + 4];
                        ppaList[count * 6 + 5] = pointerArray[pointerIndex * 6 + 5];

                        count++;
                    }
                }

                // A non-move action whose pointer is not among the given ids is dropped with
                // false.
                if ((originAction != MotionEvent.ACTION_MOVE) && !found) {
                    return false;
                }
            }

            // Pointer down becomes a plain down for Android guests. Pointer up for Android guests,
            // and any other action such as CANCEL, becomes UP.
            ASPEventsConverter.TouchAction aspAction;
            if (originAction == MotionEvent.ACTION_DOWN) {
                aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_DOWN;
            } else if (originAction == MotionEvent.ACTION_UP) {
                aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_UP;
            } else if (originAction == MotionEvent.ACTION_MOVE) {
                aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_MOVE;
            } else if (originAction == MotionEvent.ACTION_POINTER_DOWN) {
                if ("android".equalsIgnoreCase(guestOsType)) {
                    aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_DOWN;
                } else {
                    aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_POINTER_DOWN;
                }
            } else if (originAction == MotionEvent.ACTION_POINTER_UP && !"android".equalsIgnoreCase(guestOsType)) {
                aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_POINTER_UP;
            } else {
                aspAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_UP;
            }

            action = (byte) aspAction.getValue();
            index = (byte) actionIndex;
            Log.d("ASPEventsConverter", String.format("touch action, Android: %d , ASP:%d", originAction, aspAction.ordinal()));
            // The pointer count, action and action index are each passed as a byte, alongside the
            // packed list.
            return nativeSendTouchEvent((byte) count, action, index, ppaList, isTouchpad);
        } else {
            AspLog.e(TAG, String.format("onTouch: only support %d pointers, capture:%d\n", 10, count));
            return false;
        }
    }


    /**
     * Guarded by an AtomicBoolean that is never reset, so helpers are released at most once per
     * instance even when dispose, finalize and a negative native pointer all call this. Cpd goes
     * first, then gesture, network detection, window view and player, and the engine last, with
     * its orientation listener cleared before it is disposed.
     */
    private void releaseComponents() {

        if (releasing.get()) {
            return;
        }

        releasing.set(true);

        stopCpd();

        if (gesture != null) {
            gesture.dispose();
            gesture = null;
        }

        if (networkDetection != null) {
            networkDetection.dispose();
            networkDetection = null;
        }

        if (windowView != null) {
            windowView.dispose();
            windowView = null;
        }

        if (customizedPlayer != null) {
            customizedPlayer.release();
            customizedPlayer = null;
        }

        if (engine != null) {
            engine.setOrientationUpdateListener(null);
            engine.dispose();
            engine = null;
        }
    }

    private boolean isAxisActive(float value) {
        // Scales to the 16-bit range and truncates, so 0.00002 gives 0 and counts as inactive,
        // while 0.001 gives 32 and counts as active.
        int axisValue = (int) (Math.abs(value) * 32767.0F);
        return axisValue > 0;
    }

    /**
     * Sends only when a trace listener is registered and startCpd has supplied a trace id. Builds
     * a JSON record with the trace id, the desktop id when known, fixed os type, type and event
     * name fields, the action key and an optional extra, and delivers it under the Camera
     * category. Any failure is logged, not thrown.
     */
    private void sendTrace(String key, String value) {
        if (traceListener != null && !TextUtils.isEmpty(traceId)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("traceId", traceId);

                String desktop = desktopId;
                if (desktop != null) {
                    jsonObject.put("desktopId", desktop);
                }
                jsonObject.put("osType", "android");
                jsonObject.put("Type", "2");
                jsonObject.put("action", key);

                if (value != null) {
                    jsonObject.put("extra", value);
                }

                jsonObject.put("eventName", "AspSdkTrackOpenCamera");

                traceListener.onSendTrace("Camera", jsonObject.toString());
            } catch (Exception e) {
                Log.w("Trace", "Build trace JSON failed", e);
            }
        }
    }

    // native methods
    private final native void nativeFinalize();

    /**
     * skipCpd is passed as 1 or 0.
     */
    private final native void nativeSetup(boolean enableVideo, boolean enableInput, boolean enableCursor, int skipCpd);

    private static final native void nativeInit();

    private final native boolean nativeSetLocalWindowSize(int width, int height);

    private final native boolean nativeSetSurface(Surface surface, int width, int height);

    private final native boolean nativeSetAgSurfae(Surface surface, int width, int height);

    private native boolean nativeStart(String vmId, String user, String gw, String port, String udpPort, String tokenStr, String gwToken, boolean enc, String ticket, String uuid, boolean useVPC, boolean skipCpd);

    private native void nativeStop();

    private native void nativeDispose();

    private native void nativePause(IRemoteResult completion);

    private native void nativeResume(IRemoteResult completion);

    private native void nativeRebind();

    private native void nativeRegisterIMEListener(IIMEListener listener);

    private native void nativeUnregisterIMEListener(IIMEListener listener);

    private native boolean nativeSetImeType(int type);

    private native boolean nativeSetImeStatus(int status);

    private native void nativeSetImeCommit(String str, IRemoteResult completionHandler);

    private native void nativeSetImePreedit(String str, IRemoteResult completionHandler);

    private native void nativeRegisterASPThumbnailListener(IThumbnailListener listener);

    private native void nativeUnregisterASPThumbnailListener(IThumbnailListener listener);

    private native void nativeSetSurfaceRotation(int rotation);

    private native void nativeSetGroupControllerSize(int width, int height);

    private native void nativeRegisterClipboardListener(IClipboardListener listener);

    private native void nativeUnregisterClipboardListener(IClipboardListener listener);

    private native void nativeSendClipboardContent(int type, int flag, byte[] content, int length);

    private native void nativeSendClipboardType(int type);

    private native void nativeSetScreenNativeScale(int scale);

    private native boolean nativeSendKeyEvent(int code, boolean pressed);

    private native boolean nativeSendMouseButtonEvent(int button, int buttons, boolean pressed, int source, boolean absolute);

    private native boolean nativeSendMouseButtonEventAxis(int button, int buttons, boolean pressed, float x, float y, int source, boolean absolute);

    private native boolean nativeSendMouseMoveEvent(int x, int y, int buttons, int source, boolean absolute);

    private native boolean nativeSendMouseWheelEvent(int hscroll, int vscroll, int buttons);

    private native void nativeRegisterASPCursorListener(ICursorListener listener);

    private native void nativeUnregisterASPCursorListener(ICursorListener listener);

    private native void nativeRegisterASPClipCursorListener(IClipCursorListener listener);

    private native void nativeUnregisterASPClipCursorListener(IClipCursorListener listener);

    private native void nativeRegisterASPEngineListener(IASPEngineListener listener);

    private native void nativeUnregisterASPEngineListener(IASPEngineListener listener);

    private native void nativeRegisterASPEngineTraceListener(IASPEngineTraceListener listener);

    private native void nativeUnregisterASPEngineTraceListener(IASPEngineTraceListener listener);

    private native boolean nativeSetMouseMode(int mode);

    private native boolean nativeEnableMouseMode(boolean enable);

    private native void nativeSetMouseModeCursorBitmap(Bitmap data);

    private native boolean nativeSendTouchEvent(byte bytActionCount, byte bytAction,
                                                byte bytActionIndex, short[] shtPointerArray, boolean touchPad);

    private native boolean nativeSendJoystickKeyEvent(int deviceId, boolean down, int keyCode);

    private native boolean nativeSendJoystickTrigger(int deviceId, boolean left, float value);

    private native boolean nativeSendJoystickAxis(int deviceId, boolean left, float x, float y);

    private native void nativeEnableStatistics(boolean timerFlag, boolean realtimeFlag);

    private native void nativeRegisterResolutionUpdateListener(IResolutionUpdateListener listener);

    private native void nativeUnregisterResolutionUpdateListener(IResolutionUpdateListener listener);

    private native void nativeDisableOrientationCloudControl(boolean forbidden);

    private native void nativeEnableDesktopMode(boolean enabled);

    private native void nativeSetOverlayMode(boolean enable);

    private native void nativeSetVideoProfile(int frameRate, int quality, int streamType, IRemoteResult completion);

    private native boolean nativeCheckCapability(int type);

    private native boolean nativeSupportMouseWheelSingleHanded();

    private native void nativeResumeThumbnailDisplay();

    private native void nativeSuspendThumbnailDisplay();

    private native void nativeSetThumbnailDisplay(int width, int height, int fps);

    private native boolean nativeSendJoystickPlugin(int deviceId);

    private native boolean nativeSendJoystickUnplug(int deviceId);

    private native void nativeSetDumpPath(String dumpPath);

    private native void nativeSetVPNOption(String address, String user, String pass, String param);

    private native void nativeRegisterStatisticReportListener(StatisticsListenerWrapper listener);

    private native void nativeUnregisterStatisticReportListener(StatisticsListenerWrapper listener);

    private native void nativeNotifyNetworkChange(int status, NetworkMonitor.NetworkInfo info);

    private native void nativeSetMaxSupportedVideoResolution(String codecType, int maxWidth, int maxHeight);

    private native void nativeWriteCameraStreamData(String requestId, byte[] data, int length);

    /**
     * Loads the native libraries with one retry, installs the log adapter, then, only when loading
     * succeeded, sets up native code, optionally reports the decoder's resolution limits, creates
     * every helper bound to mNativeObjPtr, and chooses UDP. Afterwards it installs the default
     * player if asked, initializes permissions, and starts the network monitor.
     */
    private void initEngine(boolean enableVideo, boolean enableInput, boolean setMaxResolution, boolean enableCursor,
                            boolean skipCpd, boolean useDefaultPlayer) {
        AspLog.i(TAG, "aspengine-sdk version code: 1");
        AspLog.i(TAG, "aspengine-sdk version name: 3.2.2026051801");
        AspLog.i(TAG, "Manufacture: " + android.os.Build.MANUFACTURER);
        AspLog.i(TAG, "Brand: " + android.os.Build.BRAND);
        AspLog.i(TAG, "Model: " + android.os.Build.MODEL);

        this.skipCpd = skipCpd;

        // load native libs
        if (!loadNativeLibraries() && (libraryPath != null)) {
            // retry without customized library path
            AspLog.e(TAG, "Try to reload native libraries from default location");
            if (!nativeLibLoaded) {
                libraryPath = null;
            }
            loadNativeLibraries();
        }

        // The log adapter is installed whenever one exists, even if the native libraries failed to
        // load.
        if (AspLog.getLoggerAdapter() != null) {
            EngineDji.nativeInit();
            EngineDji.setLogAdapter(AspLog.getLoggerAdapter());
        }

        if (nativeLibLoaded) {
            nativeSetup(enableVideo, enableInput, enableCursor, (this.skipCpd ? 1 : 0));
            if (setMaxResolution) {
                AspLog.d(TAG, "setMaxSupportedVideoResolution");
                // Picks the first decoder that lists video/avc and hands its largest supported
                // width and height to native code; a decoder whose range is 64 to 4096 wide
                // reports 4096.
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
                MediaCodecInfo target = null;
                boolean findCodec;
                if (codecInfos != null) {
                    for (final MediaCodecInfo codecInfo : codecInfos) {
                        if (!codecInfo.isEncoder()) {
                            findCodec = false;
                            String[] supportedTypes = codecInfo.getSupportedTypes();
                            for (int i = 0; i < supportedTypes.length; i++) {
                                if (supportedTypes[i].equalsIgnoreCase("video/avc")) {
                                    //解码器 video类型
                                    findCodec = true;
                                    break;
                                }
                            }

                            if (findCodec) {
                                target = codecInfo;
                                break;
                            }
                        }
                    }
                }

                if (target != null) {
                    String[] supportedTypes = target.getSupportedTypes();
                    if (supportedTypes != null) {
                        for (final String type : supportedTypes) {
                            AspLog.i(TAG, "Match resolution cap for codec type: " + type);
                            if ("video/avc".equals(type)) { //仅支持264视频编解码
                                MediaCodecInfo.VideoCapabilities videoCap = target.getCapabilitiesForType(type).getVideoCapabilities();
                                if (videoCap != null) {
                                    Range<Integer> hRange = videoCap.getSupportedHeights();
                                    Range<Integer> wRange = videoCap.getSupportedWidths();
                                    AspLog.d(TAG, "get codec res ranges for type " + type
                                            + " : " + wRange.getLower() + "-" + wRange.getUpper() + " " +
                                            hRange.getLower() + "-" + hRange.getUpper());
                                    nativeSetMaxSupportedVideoResolution(type, wRange.getUpper(), hRange.getUpper());
                                } else {
                                    AspLog.w(TAG, "Unable to get video cap for " + type);
                                }
                            } else {
                                AspLog.i(TAG, "Bypass matching resolution cap for codec type: " + type);
                            }
                        }
                    } else {
                        AspLog.w(TAG, "Unable to get types for video/avc");
                    }
                } else {
                    AspLog.w(TAG, "Unable to find codec info for video/avc");
                }
            }

            engine = EngineDji.createEngineDji();
            // Every helper gets the pointer value held at this moment, so they all share one
            // native engine.
            engine.setEnginePointer(mNativeObjPtr);
            engine.setOrientationUpdateListener(new EngineOrientationListener(this));

            gesture = GestureDji.createGestureDji();
            gesture.setEnginePointer(mNativeObjPtr);

            streamPlayerDji = MediaStreamPlayerDji.createMediaStreamPlayerDji();
            streamPlayerDji.setEnginePointer(mNativeObjPtr);

            if (!this.skipCpd) {
                cpd = CpdDji.createCpdDji();
                cpd.setEnginePointer(mNativeObjPtr);
            }

            networkDetection = NetworkDetectionDji.createNetworkDetectionDji();
            networkDetection.setEnginePointer(mNativeObjPtr);

            windowView = WindowViewDji.createWindowViewDji();
            windowView.setEnginePointer(mNativeObjPtr);

            // UDP is on by default and turned off for two specific brand and model identifiers,
            // and for Android O (API 26) and older.
            engine.enableUDP(true);
            String brand = android.os.Build.BRAND;
            if ((brand != null && brand.equals("samsung") && android.os.Build.MODEL != null && android.os.Build.MODEL.equals("SM-C5000")) || (brand != null && brand.equals("CPA001") || android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O)) {
                engine.enableUDP(false);
            }
        } else {
            AspLog.e(TAG, "Unable to fully instantiate ASPEngine due to native libraries are not loaded!");
        }

        // The default player is installed only when Cpd is used and the caller asked for it;
        // setMediaStreamPlayer builds its own player whatever it is passed.
        if (!this.skipCpd && useDefaultPlayer) {
            setMediaStreamPlayer(null);
        }

        //初始化权限管理类
        try {
            // A cast failure or any other exception is only logged, so the engine still finishes
            // setting up.
            PermissionManager.getInstance().init((Application) appContext.getApplicationContext());
        } catch (Exception e) {
            AspLog.e(TAG, "PermissionsManager init error");
        }

        networkMonitor = NetworkMonitor.getInstance(appContext);
        // Network changes reach native code as 1 for available and 0 for lost, together with the
        // network's details.
        networkMonitor.registerListener(new NetworkMonitor.NetworkListener() {
            @Override
            public void onNetworkAvailable(NetworkMonitor.NetworkInfo networkInfo) {
                nativeNotifyNetworkChange(1, networkInfo);
            }

            @Override
            public void onNetworkLost(NetworkMonitor.NetworkInfo networkInfo) {
                nativeNotifyNetworkChange(0, networkInfo);
            }
        });

        AspLog.i(TAG, "NetWorkMonitor set context");
        networkMonitor.startMonitor();
    }

    /**
     * Set-up native video surface.
     *
     * @param shouldclear 是否清除 surface
     */
    private void updateVideoSurface(boolean shouldclear) {
        // Pushes the holder's surface with the view's size, or null when clearing or when the
        // surface is invalid; does nothing without a SurfaceView.
        if (surfaceView != null) {
            Surface surface = null;
            if (!shouldclear) {
                surface = surfaceView.getHolder().getSurface();
            }

            if (surface != null) {
                if (!surface.isValid()) {
                    AspLog.i(TAG, "Set invalid surface " + surface + " to ASPEngine");
                    surface = null;
                } else {
                    AspLog.i(TAG, "Set valid surface " + surface + " to ASPEngine");
                }
            }

            nativeSetSurface(surface, surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    private void updateAgSurface(boolean shouldclear) {
        // Same as the video path for the AG SurfaceView.
        if (agSurfaceView != null) {
            Surface surface = null;
            if (!shouldclear) {
                surface = agSurfaceView.getHolder().getSurface();
            }

            if (surface != null) {
                if (!surface.isValid()) {
                    AspLog.i(TAG, "Set invalid ag surface " + surface + " to ASPEngine");
                    surface = null;
                } else {
                    AspLog.i(TAG, "Set valid ag surface " + surface + " to ASPEngine");
                }
            }

            nativeSetAgSurfae(surface, agSurfaceView.getWidth(), agSurfaceView.getHeight());
        }
    }

    /**
     * Create and destroy events push or clear the video surface. Change events forward the display
     * rotation and new size to the engine, but only while orientation change is enabled and the
     * engine is neither stopped nor disposed; they rely on windowManager having been set when a
     * view was attached.
     */
    private SurfaceHolder.Callback videoSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width,
                                   int height) {
            AspLog.i(TAG, "onVideoSurface  surfaceChanged format " + format + " w " + width + " h " + height);
            if (!orientationChangeEnabled) {
                AspLog.i(TAG, "Screen orientation change has been disabled.");
                return;
            }

            if (disposed || stopped) {
                AspLog.i(TAG, "Engine stopped: " + stopped + ", disposed: " + disposed);
                return;
            }

            int direction = windowManager.getDefaultDisplay().getRotation();
            boolean portrait = direction == Surface.ROTATION_0 ||  direction == Surface.ROTATION_180;

            AspLog.i(TAG, "Last portrait: " + lastPortrait + ", new portrait: " + portrait + ", rotation " + direction);

            // lastPortrait is updated only for the four known rotations; any other value returns
            // without updating it.
            switch (direction){
                case Surface.ROTATION_90:
                    engine.onScreenOrientationChanged(ScreenRotation.ROTATION_90, width, height);
                    break;
                case Surface.ROTATION_180:
                    engine.onScreenOrientationChanged(ScreenRotation.ROTATION_180, width, height);
                    break;
                case Surface.ROTATION_0:
                    engine.onScreenOrientationChanged(ScreenRotation.ROTATION_0, width, height);
                    break;
                case Surface.ROTATION_270:
                    engine.onScreenOrientationChanged(ScreenRotation.ROTATION_270, width, height);
                    break;
                default:
                    return;
            }
            lastPortrait = portrait;
        }

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
            AspLog.i(TAG, "onVideoSurface video surfaceCreated ");
            updateVideoSurface(false);
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
            AspLog.i(TAG, "onVideoSurface  video surfaceDestroyed ");
            updateVideoSurface(true);
        }
    };

    /**
     * A resize sets the engine's player window size directly; create and destroy push or clear the
     * AG surface.
     */
    private SurfaceHolder.Callback agSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width,
                                   int height) {
            AspLog.i(TAG, "onAGSurface  surfaceChanged format " + format + " w " + width + " h " + height);
            if (engine != null) {
                engine.setSize(width, height);
            }
        }

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
            AspLog.i(TAG, "onAGSurface ag surfaceCreated ");
            updateAgSurface(false);
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
            AspLog.i(TAG, "onAGSurface ag surfaceDestroyed ");
            updateAgSurface(true);
        }
    };

    /**
     * 统计消息接收器包装类，用于将native层的回调转换为java层的回调。
     */
    class StatisticsListenerWrapper {
        private IStatisticsListener listener;

        StatisticsListenerWrapper(IStatisticsListener listener) {
            this.listener = listener;
        }

        /**
         * Wraps each JSON report in a new StatisticsInfo before passing it to the listener; a null
         * listener drops the report.
         */
        public void onStatisticReportUpdate(String jsonReport) {
            if (listener != null) {
                listener.onStatisticsInfoUpdate(new IStatisticsListener.StatisticsInfo(jsonReport));
            }
        }
    }

    /**
     * Null until the first recognised rotation; it is only logged.
     */
    private Boolean lastPortrait = null;
    /**
     * Both flags gate orientation forwarding in the video surface callback: dispose sets disposed,
     * stop sets stopped, and only the ticket-based start clears stopped.
     */
    private boolean disposed = false;
    private boolean stopped = false;
    /**
     * Keyed by the event's down time; holds the press recorded on DOWN until an UP or CANCEL
     * clears the map.
     */
    private HashMap<Long, ASPEventsConverter.MouseActionBean> mouseActions = new HashMap<>();

    /**
     * Taken from the first view attached; read in surfaceChanged to get the display rotation.
     */
    private WindowManager windowManager = null;
    private SurfaceView surfaceView = null;
    private SurfaceView agSurfaceView = null;

    /**
     * Maps each registered statistics listener to the single wrapper that native code holds for
     * it.
     */
    private HashMap<IStatisticsListener, StatisticsListenerWrapper> statisticsWrappers = new HashMap<>();
    /**
     * Set once by releaseComponents and never cleared, so a second release returns at once.
     */
    private AtomicBoolean releasing = new AtomicBoolean(false);

    /**
     * Set by startCpd; while it is null or empty, sendTrace sends nothing.
     */
    private String traceId = null;
    private IASPEngineTraceListener traceListener = null;

    /**
     * Registered with CpdManager in startCpd and unregistered in dispose; routes Cpd trace events
     * through sendTrace.
     */
    private CpdTraceListener cpdTraceListener = new CpdTraceListener() {
        @Override
        public void onSendTrace(String key, String value) {
            sendTrace(key, value);
        }
    };
}
