/*
 * Declares the contract of a streaming client engine: starting a session from a connection config,
 * an IP config or a trace id, binding render surfaces, forwarding local mouse, touch, keyboard,
 * gamepad and joystick input, and tuning video, cursor, IME, clipboard, thumbnail and upload
 * behaviour. Events flow back to the caller through listener objects attached with paired register
 * and unregister methods. Many actions exist in two forms, one returning a boolean and one
 * returning void with an IRemoteResult argument for the outcome. The nested Builder collects eight
 * boolean options, and its build method turns them into an ASPEngine for a given Context.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.aliyun.wuying.aspsdk.cpd.ExtDeviceListener;

import java.util.ArrayList;

/**
 * Only Builder carries code in this interface; every other member is an abstract method, so
 * behaviour, threading and call order are set by the implementing class.
 */
public interface IASPEngine {
    /**
     * 启动引擎,传入连接信息
     * @param config 连接信息
     */
    void start(ConnectionConfig config);

    /**
     * Second start overload, taking an IPConnectionConfig whose public fields hold host, port and
     * udpPort as strings, a token, id and uuid, a TLS flag and a client type.
     */
    void start(IPConnectionConfig config);

    void setVPNOption(String vpnHost, String vpnUser, String vpnPassword, String ovpn);
    /**
     * 通过Cpd启动引擎
     * @param traceId trace id of this start
     */
    void startCpd(String traceId);
    /**
     * resume and pause return void and hand their outcome to the IRemoteResult they are given,
     * whereas stop and rebind take no callback at all.
     */
    void resume(IRemoteResult result);
    void pause(IRemoteResult result);
    void stop();
    void rebind();
    /**
     * Every register method in this interface is matched by an unregister method with the same
     * listener type; pass the same object to both.
     */
    void registerASPEngineListener(IASPEngineListener listener);
    void unregisterASPEngineListener(IASPEngineListener listener);

    void registerAudioVolumeListener(IAudioVolumeListener listener);
    void unregisterAudioVolumeListener(IAudioVolumeListener listener);

    void registerCursorListener(ICursorListener listener);
    void unregisterCursorListener(ICursorListener listener);

    void registerClipCursorListener(IClipCursorListener listener);
    void unregisterClipCursorListener(IClipCursorListener listener);

    void registerRequestSystemPermissionListener(IRequestSystemPermissionListener listener);
    void unregisterRequestSystemPermissionListener(IRequestSystemPermissionListener listener);

    void registerWindowViewListener(IWindowViewListener listener);
    void unregisterWindowViewListener(IWindowViewListener listener);

    void registerGestureListener(IGestureListener listener);
    void unregisterGestureListener(IGestureListener listener);

    void registerRuntimeStatusInspector(IRuntimeStatusInspector inspector);
    void unregisterRuntimeStatusInspector(IRuntimeStatusInspector inspector);

    void registerFileTransferListener(IFileTransferListener listener);
    void unregisterFileTransferListener(IFileTransferListener listener);

    void registerIMEListener(IIMEListener listener);
    void unregisterIMEListener(IIMEListener listener);

    void registerOrientationUpdateListener(IOrientationUpdateListener listener);
    void unregisterOrientationUpdateListener(IOrientationUpdateListener listener);

    void registerVideoSurfaceHandler(ISurfaceHandler handler) ;
    void unregisterVideoSurfaceHandler(ISurfaceHandler handler);

    void registerClipboardListener(IClipboardListener listener);
    void unregisterClipboardListener(IClipboardListener listener);

    /**
     * uniqueId picks the shell surface whose state is set to the given AspShellSurfaceState.
     */
    void changeShellSurfaceState(int uniqueId, AspShellSurfaceState shellSurfaceState);

    void registerASPEngineTraceListener(IASPEngineTraceListener listener);
    void unregisterASPEngineTraceListener(IASPEngineTraceListener listener);

    void registerResolutionUpdateListener(IResolutionUpdateListener listener);
    void unregisterResolutionUpdateListener(IResolutionUpdateListener listener);

    /**
     * 设置SurfaceView用于视频渲染
     * @param surfaceView
     */
    void setSurface(SurfaceView surfaceView);

    /**
     * 设置SurfaceView作为视频渲染
     * @param surface
     */
    void setAgSurface(SurfaceView surface);


    /**
     * Render targets come in three shapes: SurfaceView for setSurface and setAgSurface, a raw
     * Surface for setAgTextureSurface and setTextureSurface, and a pair of TextureViews for
     * setTextureView, one per role.
     */
    void setAgTextureSurface(Surface surface);

    void setTextureSurface(Surface surface);
    /**
     * 设置TextureView作为视频渲染
     * @param surface  TextureView
     * @param agSurface  TextureView
     */
    void setTextureView(TextureView surface, TextureView agSurface);

    /**
     * 通知引擎本地surface宽高信息
     * @param width
     * @param height
     */
    void setLocalWindowSize(int width, int height);

    void setPlayerWindowSize(int width, int height);

    /**
     * 接收来自系统的消息，透传
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    /**
     * 权限请求回调接口
     */
    void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, int[] grantResults);
    /**
     * 指定VideoFrame显示的旋转角度
     * @param rotation 角度值
     */
    void setSurfaceRotation(int rotation);

    void setAlignStreamResolutionWithSurfaceSize(boolean val);

    /**
     * Mute or unmute audio.
     *
     * @param mute
     */
    void mute(boolean mute);

    void onScreenRotaionChange(int newRotaion);
    /**
     * 发送鼠标事件 Touch
     * @param ev
     * @return
     */
    boolean sendMouseEvent(MotionEvent ev);

    /**
     * The ticket is passed through as given.
     */
    void reconnect(String ticket);

    /**
     * sendMouseEvent has five overloads: the MotionEvent form, the MotionEvent plus absolute form
     * and both raw float forms return a boolean, while this one returns void and reports through
     * IRemoteResult.
     */
    void sendMouseEvent(MotionEvent ev, IRemoteResult result);
    /**
     * absolute is a per-call flag here; the nine-argument raw overload carries the same kind of
     * choice as absMode next to an AspSource.
     */
    boolean sendMouseEvent(MotionEvent ev, boolean absolute);
    /**
     * Raw form: coordinates and wheel deltas are floats, while the MotionEvent action, button and
     * button state are ints.
     */
    boolean sendMouseEvent(float x, float y, float hdelta, float vdelta, int action, int button, int buttonState);

    /**
     * 指定mode Action source，发送鼠标事件
     * @param x
     * @param y
     * @param hdelta
     * @param vdelta
     * @param action
     * @param button
     * @param buttonState
     * @return
     */
    boolean sendMouseEvent(float x, float y, float hdelta, float vdelta, int action, int button, int buttonState, AspSource source, boolean absMode);


    /**
     * 判断远端是否支持鼠标特殊滚动事件
     * @return
     */
    boolean supportMouseWheelSingleHanded();

    /**
     * 发送触摸事件
     * @param ev
     * @return
     */
    boolean sendTouchEvent(MotionEvent ev);

    /**
     * Touch mirrors the mouse pattern: a boolean-returning MotionEvent form, this void form with
     * IRemoteResult, and a form that also takes pointerCount and an explicit pointerIds array.
     */
    void sendTouchEvent(MotionEvent ev, IRemoteResult result);
    /**
     * 发送触摸事件
     * @param pointerCount
     * @param pointerIds
     * @param ev
     * @return
     */
    boolean sendTouchEvent(int pointerCount, int[] pointerIds, MotionEvent ev);

    /**
     * 发送键盘事件
     * @param ev
     * @return
     */
    boolean sendKeyboardEvent(KeyEvent ev);

    /**
     * 发送键盘事件
     * @param ev
     * @param result
     */
    void sendKeyboardEvent(KeyEvent ev, IRemoteResult result);

    /**
     * 设置键盘锁定
     * @param modifiers
     * @param result
     */
    void setKeyboardLockModifiers(int modifiers, IRemoteResult result);

    /**
     * 发送游戏手柄事件  统一入口
     * @param payload JSON字符串
     * @param result
     */
    void sendGamePadEvent(String payload, IRemoteResult result);
    /**
     * 发送游戏手柄事件
     * @param controllerID
     * @param event
     * @return
     */
    boolean sendGamePadEvent(int controllerID, String event);

    /**
     * 发送游戏手柄连接事件
     * @param controllerID
     * @param controllerType
     * @return
     */
    boolean sendGamePadConnected(int controllerID, int controllerType) ;

    /**
     * 发送游戏手柄断开事件
     * @param controllerID
     * @return
     */
    boolean sendGamePadDisconnected(int controllerID) ;

    /**
     * 发送手柄Plugin事件
     * @param joystickId
     * @return
     */
    boolean sendJoystickPlugin(int joystickId);

    /**
     * 发送手柄Unplug事件
     * @param joystickId
     * @return
     */
    boolean sendJoystickUnplug(int joystickId);

    /**
     * 发送手柄Key事件
     * @param joystickId
     * @param ev
     * @return
     */
    boolean sendJoystickKeyEvent(int joystickId, KeyEvent ev);

    /**
     * 发送手柄Motion事件
     * @param joystickId
     * @param ev
     * @return
     */
    boolean sendJoystickMotionEvent(int joystickId, MotionEvent ev);

    /**
     * 发送剪切板数据
     * @param type
     * @param totalLen
     * @param content
     */
    void sendClipboardContent(int type, int totalLen, String content);
    /**
     * 发送剪切板数据类型
     * @param type
     */
    void sendClipboardType(ClipboardDataType type);

    /**
     * native DataChannel 接口
     * @param channel
     */
    boolean addDataChannel(DataChannel channel);
    /**
     * Adding a channel returns a boolean while removing returns void, so a failed removal is not
     * visible to the caller through these signatures.
     */
    void removeDataChannel(DataChannel channel);
    boolean addLyncChannel(LyncChannel channel);
    void removeLyncChannel(LyncChannel channel);

    boolean setMediaStreamPlayer(MediaStreamPlayer player);
    boolean setImeType(ASPIMEType imeType);
    /**
     * 设置输入法状态
     * */
    boolean setImeStatus(int status);
    /**
     * 中文输入法语音识别结果预览上屏
     */
    void setImePreedit(String text, IRemoteResult result);
    /**
     * 中文输入法语音识别结果确认上屏
     */
    void setImeCommit(String text, IRemoteResult result);

    void sendClientInfo(String info);

    /**
     * setToCustomPicture is overloaded; this form takes only the maximum width and height, and the
     * later one adds an ASPFlowType.
     */
    void setToCustomPicture(int maxCustomWidth, int maxCustomHeight);
    /**
     * 设置视频 profile
     */
    void setVideoProfile(int width, int height, int maxFps, IRemoteResult result);
    void enableDesktopMode(boolean val);
    /**
     * 设置视频 profile
     */
    void setToSmartMode();

    void setToCustomPicture(int maxCustomWidth, int maxCustomHeight, ASPFlowType flowType);
    /**
     * 设置视频 profile
     */
    void setToFpsFirst();

    /**
     * 是否启动Statis模式
     * */
    void enableStatistics(boolean timerFlag, boolean realtimeFlag);

    /**
     * 设置鼠标模式下的光标图标
     *
     */
    void setMouseModeCursorBitmap(Bitmap val);
    /**
     * 设置鼠标模式类型
     *
     */
    boolean setMouseModeType(ASPMouseMode val);

    /**
     * Capabilities are checked one ASPCapability value per call, each answered with a boolean.
     */
    boolean checkCapability(ASPCapability val);
    /**
     * 开启或者关闭鼠标模式
     *
     */
    boolean enableMouseMode(boolean val);

    void toggleServerCursorMode(boolean enable);
    /**
     * 设置为清晰优先模式
     * 设置视频 profile
     */
    void setToQualityFirst();
    /**
     * 设置是否是覆盖模式
     */
    void setOverlayMode(boolean val);

    void requestIFrame();
    /**
     * 设置云端系统类型
     * @param guestOSType
     */
    void setGuestOSType(String guestOSType);

    /**
     * 设置group支持的最大controller数量
     * @param maxControllerCount
     * @param devicePos
     */
    void setGroupControllerSize(int maxControllerCount, int devicePos);
    /**
     * 设置传输码率
     */
    void setGraphicsBitrate(int val);


    /**
     * final on an interface parameter does not bind implementations; each implementing method
     * decides for itself whether its parameter is final.
     */
    void enableDesktopGesture(final boolean enableDesktopGesture);

    /**
     * 设置是否自动重连
     * @param enable
     */
    void setAspAutoReconnect(boolean enable);

    void setAllExternalStorageEnabled(boolean enable);

    void setClientVersion(String clientVersion);

    /**
     * 禁用默认旋转
     * @param disable
     */
    void disableOrientationCloudControl(boolean disable);
    /**
     * Builder is a static nested class, so it is created without an engine instance; each setter
     * stores one flag and returns this, letting calls chain before build.
     */
    public static class Builder {
        /**
         * Defaults when no setter is called: VD agent check, permission requests, resolution
         * alignment, screen orientation and the WY player start on, while RTC, GL cursor and
         * thumbnail start off.
         */
        private boolean mEnableVDAgentCheck = true;
        private boolean mUseRTC = false;
        private boolean mTakePermissionReq = true;

        private boolean mAlignSystemMaxSupportedVideoResolution = true;
        private boolean mScreenOrientationEnabled = true;
        private boolean glCursorEnabled = false;
        private boolean mEnableThumbnail = false;
        private boolean mUseWYPlayer = true;
        public Builder() {
        }

        public Builder enableGlCursor(boolean glCursorEnabled) {
            this.glCursorEnabled = glCursorEnabled;
            return this;
        }
        public Builder enableScreenOrientation(boolean val) {
            mScreenOrientationEnabled = val;
            return this;
        }
        public Builder enableVDAgentCheck(boolean val) {
            mEnableVDAgentCheck = val;
            return this;
        }

        public Builder enableRTC(boolean val) {
            this.mUseRTC = val;
            return this;
        }

        public Builder useWYPlayer(boolean useWYPlayer) {
            this.mUseWYPlayer = useWYPlayer;
            return this;
        }

        /**
         * SDK内是否申请权限
         */
        public Builder takePermissionReq(boolean val) {
            mTakePermissionReq = val;
            return this;
        }

        /**
         * 是否对齐视频最大支持分辨率
         */
        public Builder setAlignSystemMaxSupportedVideoResolution(boolean val) {
            mAlignSystemMaxSupportedVideoResolution = val;
            return this;
        }

        /**
         * 是否启动自带的云缩略图
         * @param val
         * @return
         */
        public Builder enableThumbnail(boolean val) {
            mEnableThumbnail = val;
            return this;
        }

        /**
         * Each call constructs a new ASPEngine from the flags as they stand now, so one Builder
         * can produce several engines, and later setter calls leave engines already built
         * unchanged. All eight arguments are booleans passed by position, so reordering them here
         * would swap options without any compile error.
         */
        public IASPEngine build(Context context) {
            return new ASPEngine(context, mEnableVDAgentCheck, mUseRTC, mTakePermissionReq, mAlignSystemMaxSupportedVideoResolution, mScreenOrientationEnabled, glCursorEnabled, mEnableThumbnail, mUseWYPlayer);
        }



    }

    /**
     * uploadFiles and uploadApps return an int and cancelUploadFiles takes an int id; the public
     * modifiers on these methods are redundant, since interface methods are public already.
     */
    public int uploadFiles(ArrayList<String> files, String targetPath);
    public int uploadApps(boolean multi, ArrayList<String> files);
    public void cancelUploadFiles(int id);


    public void registerStatisticsListener(IStatisticsListener listener);
    public void unregisterStatisticsListener(IStatisticsListener listener);

    public void registerThumbnailListener(IThumbnailListener listener);
    public void unregisterThumbnailListener(IThumbnailListener listener);
    public void resumeThumbnailDisplay();
    public void suspendThumbnailDisplay();
    /**
     * The three timing values are set together in one call, so changing one of them means passing
     * all three again.
     */
    public void setThumbnailDisplay(int thumbnailInterval, int guestPeriod, int renderPeriod);

    /**
     * ExtDeviceListener is imported from the cpd package, unlike the other listener types here,
     * which resolve from this package.
     */
    void registerExtDeviceListener(ExtDeviceListener extDeviceListener);

    void unregisterExtDeviceListener(ExtDeviceListener extDeviceListener);

    void registerNetworkDetectionListener(INetworkDetectionListener listener);

    void unregisterNetworkDetectionListener(INetworkDetectionListener listener);

    void setCloudOrientation(ScreenRotation strategy);

    void setCloudScreenScale(int scale);

    void enableSDKLoadCpdToStart(boolean useCpdStart);

    /**
     * IASPEngineListener declares an onDisposed callback, documented as signalling that dispose
     * has completed.
     */
    void dispose();
}
