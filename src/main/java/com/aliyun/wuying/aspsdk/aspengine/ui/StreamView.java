/*
 * Hosts a remote desktop or app stream inside an Android FrameLayout. It shows the stream on a
 * pair of SurfaceViews or a pair of TextureViews, a video layer with an overlay above it, and
 * zooms and pans the container that holds them. It forwards local touch, mouse, keyboard, gamepad
 * and clipboard input to an IASPEngine and, when set, mirrors that input to a GroupController.
 * start builds or reuses the engine, registers the view's internal listeners and replays the
 * settings cached in ASPEngineDelegate. In texture mode the real connection waits in doStartEngine
 * until both surface textures exist. stop and dispose undo the registrations, and dispose also
 * releases the engine itself.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.aliyun.wuying.aspsdk.R;
import com.aliyun.wuying.aspsdk.aspengine.ASPCapability;
import com.aliyun.wuying.aspsdk.aspengine.ASPFlowType;
import com.aliyun.wuying.aspsdk.aspengine.ASPIMEType;
import com.aliyun.wuying.aspsdk.aspengine.ASPMouseMode;
import com.aliyun.wuying.aspsdk.aspengine.AspClientType;
import com.aliyun.wuying.aspsdk.aspengine.ClipboardData;
import com.aliyun.wuying.aspsdk.aspengine.ClipboardDataType;
import com.aliyun.wuying.aspsdk.aspengine.ConnectionConfig;
import com.aliyun.wuying.aspsdk.aspengine.DataChannel;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineTraceListener;
import com.aliyun.wuying.aspsdk.aspengine.IClipCursorListener;
import com.aliyun.wuying.aspsdk.aspengine.IClipboardListener;
import com.aliyun.wuying.aspsdk.aspengine.IDeviceChangeListener;
import com.aliyun.wuying.aspsdk.aspengine.IFileTransferListener;
import com.aliyun.wuying.aspsdk.aspengine.IGestureListener;
import com.aliyun.wuying.aspsdk.aspengine.IIMEListener;
import com.aliyun.wuying.aspsdk.aspengine.INetworkDetectionListener;
import com.aliyun.wuying.aspsdk.aspengine.IOrientationUpdateListener;
import com.aliyun.wuying.aspsdk.aspengine.IPConnectionConfig;
import com.aliyun.wuying.aspsdk.aspengine.IRemoteResult;
import com.aliyun.wuying.aspsdk.aspengine.IRequestSystemPermissionListener;
import com.aliyun.wuying.aspsdk.aspengine.IResolutionUpdateListener;
import com.aliyun.wuying.aspsdk.aspengine.IRuntimeStatusInspector;
import com.aliyun.wuying.aspsdk.aspengine.IStatisticsListener;
import com.aliyun.wuying.aspsdk.aspengine.ISurfaceHandler;
import com.aliyun.wuying.aspsdk.aspengine.IWindowViewListener;
import com.aliyun.wuying.aspsdk.aspengine.LyncChannel;
import com.aliyun.wuying.aspsdk.aspengine.MediaStreamPlayer;
import com.aliyun.wuying.aspsdk.aspengine.ScreenRotation;
import com.aliyun.wuying.aspsdk.cpd.ExtDeviceListener;
import com.aliyun.wuying.aspsdk.common.permission.PermissionManager;
import com.aliyun.wuying.aspsdk.utils.AspLog;
import com.aliyun.wuying.aspsdk.utils.DeviceUtils;
import com.aliyun.wuying.aspsdk.utils.HashUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.FutureTask;

/**
 * StreamView：云桌面/云应用串流显示与交互控件。<br/>
 *
 * 职责：<br/>
 * <ul>
 *   <li>承载串流画面的显示与缩放。</li>
 *   <li>分发触摸、鼠标、键盘、手柄、剪贴板与软键盘输入到 {@link com.aliyun.wuying.aspsdk.aspengine.IASPEngine}。</li>
 * </ul>
 */
public class StreamView extends FrameLayout {
    /**
     * Log tag shared by every AspLog call in this file, including the static helpers and the inner
     * delegate class.
     */
    private static final String TAG = "StreamView";

    // Preference keys.
    public static final String CONFIG_ENABLE_VDAGENT_CHECK = "vdagent";
    /**
     * The rtc key and the vdagent key above are compared with the cached vdAgentEnabled and
     * rtcEnabled fields in start, and a difference forces a new engine to be built.
     */
    public static final String CONFIG_PREFER_RTC_TRANSPORT = "rtc";
    /**
     * The id key is only read when the bundle also contains the ticket key, because doStartEngine
     * picks the ticket-based ConnectionConfig whenever that key is present.
     */
    public static final String CONFIG_DESKTOP_ID = "id";
    public static final String CONFIG_CONNECTION_TICKET = "ticket";
    /**
     * host, port and token feed the IPConnectionConfig branch, which doStartEngine uses only when
     * the bundle has no ticket key; the port string also fills udpPort.
     */
    public static final String CONFIG_HOST_ADDRESS = "host";
    public static final String CONFIG_PORT = "port";
    public static final String CONFIG_TOKEN = "token";
    public static final String CONFIG_CA_FILE_PATH = "ca";
    public static final String CONFIG_USE_VPC = "vpc";
    public static final String CONFIG_USE_TLS = "tls";
    /**
     * Read in start with a default of true and passed to the engine builder only when a new engine
     * is built.
     */
    public static final String CONFIG_TAKE_PERMISION_REQ = "takePermissionReq";
    public static final String CONFIG_ALIGN_SYSTEM_MAX_VIDEO_RESOLUTION = "align_sys_max_vid_res";
    public static final String CONFIG_ENABLE_GL_CURSOR = "enable_turbo_cursor";
    /**
     * doStartEngine reads this with a default of true, so cloud orientation control is disabled
     * unless the caller passes false explicitly.
     */
    public static final String CONFIG_DISABLE_ORIENTATION_CLOUD_CONTROL = "disable_orientation_cloud_control";
    /**
     * Defaults to true; start stores it in orientationChangeEnabled, which is given to the builder
     * and also makes setToQualityFirst fall back to smart mode.
     */
    public static final String CONFIG_ENALBE_SCREEN_ORIENTATION_CHANGE = "enable_screen_orientation_change";
    public static final String CONFIG_ENABLE_STATISTICS = "perf_stat";
    /**
     * An int with default 0, converted through AspClientType.forValue and later copied into
     * whichever connection config doStartEngine builds.
     */
    public static final String CONFIG_CLIENT_TYPE = "clientType";
    public static final String CONFIG_ENABLE_GUEST_INFO = "guest_info";
    /**
     * The user and uuid values default to an empty string, so the connection configs never receive
     * null for them from a bundle that omits them.
     */
    public static final String CONFIG_USER = "user";
    public static final String CONFIG_UUID = "uuid";

    // 启动时是否由 SDK 加载 cpd
    private boolean cpdLoadOnStart = true;

    // Last window rotation.
    private int lastRotation;

    /**
     * 缩放策略，缩放 StreamView 或 缩放 Content.
     */
    public enum ScaleType {
        /**
         * 填充 StreamView.
         */
        FILL_STREAM_VIEW,

        /**
         * 按远端画面比例等比缩放，内容区域完全可见.
         */
        FIT_STREAM_CONTENT,
    }

    /** StreamView 配置变化监听器. */
    public interface IViewConfigurationChangeListener {
        /**
         * 视图配置变化回调.
         * @param newConfig 新的配置.
         */
        void onViewConfigurationChanged(Configuration newConfig);
    }

    // FIT_STREAM_CONTENT 下计算出的缩放下限
    private static float fitScale = 1.0f;
    /**
     * Per-axis lower bounds for pinch zoom. applyScaleType resets both to 1 and then lowers only
     * the axis it shrinks. Because they are static, every StreamView instance in the process
     * shares them.
     */
    private static float fitScaleX = 1.0f;

    private static float fitScaleY = 1.0f;

    /**
     * Created once in initViews and reused for every rebuild in start, so builder options set by
     * one start call may carry into the next build.
     */
    private IASPEngine.Builder engineBuilder = null;
    /**
     * Null until start or bindASPEngine supplies one, and set back to null only by dispose; nearly
     * every method checks it before use.
     */
    private IASPEngine engine = null;

    /**
     * The overlay surface. initViews puts it above streamSurfaceView with setZOrderMediaOverlay
     * and gives it a translucent pixel format so the video below stays visible.
     */
    private SurfaceView agSurfaceView = null;
    /**
     * The video surface. surfaceHandler repositions it by changing its margins, so it can cover
     * just part of the overlay.
     */
    private SurfaceView streamSurfaceView = null;

    /**
     * The TextureView pair used instead of the SurfaceViews when textureMode is on. Their surfaces
     * arrive asynchronously through the two SurfaceTextureListeners.
     */
    private TextureView textureView = null;
    private TextureView agTextureView = null;
    /**
     * Starts as true, but initViews calls enableTextureView(false), so a new view is in
     * SurfaceView mode until enableTextureView(true) is called.
     */
    private boolean textureMode = true;

    /**
     * The container that is scaled and translated for zoom and pan. It also receives
     * touchListener, so touches are read in the container's coordinate space.
     */
    private FrameLayout viewContainer = null;
    private ScaleType scaleType = ScaleType.FILL_STREAM_VIEW;

    /**
     * Remote size after orientation, as reported by onResolutionUpdate. A value of -1 means
     * unknown, and applyScaleType does nothing while either value is 0 or less.
     */
    private int remoteWidth = -1;
    private int remoteHeight = -1;

    // 屏幕宽度和高度
    private int screenWidth = 0;
    /**
     * Starts as the display size from initViews and is replaced by this view's own bounds on each
     * full onLayout pass. The pan limits in applyTranslation are measured against it.
     */
    private int screenHeight = 0;
    /**
     * Reference Y for turning drags into wheel steps; -1 means no reference yet. The touch
     * listener and onTranslate share it, and each resets it to -1 on its own end condition.
     */
    private int lastWheelMoveY = 0;

    /**
     * Flags from the last build. start compares the new bundle values with these to decide between
     * reusing the current engine and building a new one.
     */
    private boolean vdAgentEnabled = true;
    private boolean rtcEnabled = true;

    /**
     * Created on first use in bindASPEngine or start. The GL cursor flag passed then stays in
     * effect because it is never recreated.
     */
    private TouchHelper touchHelper = null;
    // 光标接管模式
    private boolean relativeMouseRequested = false;      // 外部通过 API 请求接管
    /**
     * Set from onClipCursorUpdate and overwritten with the capture result from
     * updateRelativeMouse, so it stays true only while capture is really granted.
     */
    private boolean clipCursorActive = false;            // 云端光标是否在应用
    /**
     * Set while the IME view holds focus. It overrides both capture requests so the pointer is
     * released while typing.
     */
    private boolean forceCloseRelativeMouse = false;     // 强制关闭接管模式

    private IMEView imeView = null;
    private AspClientType clientType = AspClientType.ASP_ENGINE_CLIENT_DESKTOP;

    // Position of current touch.
    private float touchX = 0;
    /**
     * Last touch position. A multi-pointer ACTION_DOWN uses it as the place for a synthetic mouse
     * move.
     */
    private float touchY = 0;
    /**
     * Guards the firstTouch triple, which the touch listener, onGenericMotionEvent and the
     * delegate's send methods all read and write.
     */
    private final Object touchLock = new Object();
    // 手指按下时的初始位置
    private float firstTouchX = -1;
    /**
     * Together with firstTouchTime this is -1 when no press has been recorded; shouldSyncImeStatus
     * returns false in that state.
     */
    private float firstTouchY = -1;
    private long firstTouchTime = -1;
    // Translation of view, saved to be restored.
    private float savedTranslateX = 0;
    /**
     * The container position saved after applyScaleType's posted runnable runs. It is the
     * horizontal centre of the pan limits and the position restoreTransform goes back to.
     */
    private float savedTranslateY = 0;

    // Sensor manager for monitoring changes in display orientation.
    private SensorManager sensorManager = null;

    // Listener to configuration change.
    private IViewConfigurationChangeListener configChangeListener = null;

    /**
     * Ids of devices already reported to the engine as plugged in. It stops duplicate plug events
     * and ensures an unplug is sent only for ids that were plugged.
     */
    private final HashSet<Integer> joystickIds = new HashSet<>();

    // Current scale factors for both x and y.
    private float currentScaleX = 1.0f;
    /**
     * The last zoom applied by applyScaleAtPivot. onLayout compares the X value with 1 to decide
     * whether it may re-layout.
     */
    private float currentScaleY = 1.0f;
    private IGestureListener extGestureListener = null;

    /**
     * Set by the view-level setVideoProfile. After that, applyCachedSettings pushes the profile
     * even when width or height is 0 or negative.
     */
    private boolean videoProfileSet = false;
    // Controller to relay message to group device.
    private GroupController groupController = null;

    // Translate motion event.
    private boolean translateMotionEvent = true;

    /**
     * A Surface.ROTATION_* value from 0 to 3. Only texture mode uses it, in applyScaleType for the
     * aspect swap and in onLayout for the texture transform.
     */
    private int surfaceRotation = 0;
    private IContentViewListener contentViewListener = null;
    /**
     * Surfaces wrapping the current SurfaceTextures. They are created in
     * onSurfaceTextureAvailable, released on destroy, and passed to the engine wherever it is
     * bound.
     */
    private Surface videoSurface = null;
    private Surface agSurface = null;

    // Surface texture 可用前的延迟启动/恢复控制
    private volatile boolean textureAvailable = false;
    /**
     * Volatile because the texture callbacks set them while start and resume read them. Both must
     * be true before a deferred start or resume runs.
     */
    private volatile boolean agTextureAvailable = false;
    /**
     * A resume requested before both textures existed, stored together with its callback until
     * resumePendingIfReady runs it.
     */
    private volatile boolean pendingResume = false;
    private IRemoteResult pendingResumeResult = null;
    /**
     * A start requested before both textures existed. The bundle is kept so doStartEngine can read
     * the same connection parameters later.
     */
    private volatile boolean pendingStart = false;
    private Bundle pendingStartBundle = null;

    /**
     * Last clipboard text read locally or written from the remote side. setGroupController replays
     * it to a newly attached controller.
     */
    private String clipboardText = null;

    private ASPIMEType imeType = ASPIMEType.ASP_IME_TYPE_CLOUD;
    private boolean orientationChangeEnabled = true;
    /**
     * Taken from the bundle's OSType key in start; onLayout pushes it to the engine again when it
     * is not empty.
     */
    private String guestOsType = "";

    // 是否使用WYPlayer，默认使用
    private boolean useWYPlayer = true;

    /**
     * Listener for the overlay TextureView, registered by enableTextureView(true). Its sequence
     * matches the video listener so that whichever texture arrives second starts any deferred
     * work.
     */
    private TextureView.SurfaceTextureListener agSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            AspLog.i(TAG,"onSurfaceAgTextureAvailable width:" + width + ", height:" + height + ",surfaceTexture:" + surfaceTexture);
            // Matches the SurfaceTexture buffer to the view size so frames are not scaled by a
            // default buffer size.
            surfaceTexture.setDefaultBufferSize(width, height);

            // The order is: mark the overlay as available, run a pending start if the video
            // texture is also ready, hand the surface to the engine, notify the listener, then run
            // a pending resume.
            agSurface = new Surface(surfaceTexture);
            agTextureAvailable = true;
            startPendingIfReady(StreamView.this);
            if (engine != null) {
                engine.setAgTextureSurface(agSurface);
            }
            if (contentViewListener != null) {
                contentViewListener.onAgSurfaceTextureAvailable();
            }
            resumePendingIfReady(StreamView.this);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            AspLog.i(TAG,"onSurfaceAgTextureDestroyed");
            // The flag is cleared first so any start or resume that arrives after destruction is
            // deferred again instead of using a dead surface.
            agTextureAvailable = false;
            // The engine is detached before the Surface is released so it never draws into a
            // released surface.
            if (engine != null) {
                engine.setAgTextureSurface(null);
            }
            if (agSurface != null) {
                agSurface.release();
                agSurface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself, because
            // nothing else renders into it after this point.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            AspLog.i(TAG,"onSurfaceAgTextureSizeChanged width："+width+",height:"+height);
            // Keeps the buffer size in step with the view when it is resized, the same way as on
            // creation.
            surfaceTexture.setDefaultBufferSize(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Video TextureView listener. It follows the same sequence as the overlay listener but updates
     * videoSurface, textureAvailable and the engine's main texture surface.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            AspLog.i(TAG,"onSurfaceTextureAvailable width:" + width + ", height:" + height + ",surfaceTexture:" + surfaceTexture);
            surfaceTexture.setDefaultBufferSize(width, height);

            // The surface is kept even when no engine exists yet, because start, bindASPEngine and
            // resumeASPEngine all pass videoSurface to a new engine.
            videoSurface = new Surface(surfaceTexture);
            textureAvailable = true;
            // Both flags must be true, so a start deferred while only one texture existed runs on
            // whichever callback arrives second.
            startPendingIfReady(StreamView.this);
            if (engine != null) {
                engine.setTextureSurface(videoSurface);
            }
            if (contentViewListener != null) {
                contentViewListener.onVideoSurfaceTextureAvailable();
            }
            resumePendingIfReady(StreamView.this);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            AspLog.i(TAG,"onSurfaceTextureDestroyed");
            // surface 已销毁，重置可用标志
            textureAvailable = false;
            if (engine != null) {
                // The engine is told there is no surface before release, the same order as the
                // overlay listener uses.
                engine.setTextureSurface(null);
            }
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            AspLog.i(TAG,"onSurfaceTextureSizeChanged width："+width+",height:"+height);
            surfaceTexture.setDefaultBufferSize(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    // 透传监听器代理.
    private EngineListenerProxy engineListenerProxy = new EngineListenerProxy();
    private TraceListenerProxy traceListenerProxy = new TraceListenerProxy();

    /**
     * 引擎配置项缓存，设置项会在 StreamView 绑定
     * {@link com.aliyun.wuying.aspsdk.aspengine.IASPEngine} 后生效。
     */
    private ASPEngineDelegate engineDelegate = new ASPEngineDelegate();

    /**
     * Dispatch order for container touches: refresh pointer capture, let the IME view look for a
     * double tap, shift coordinates, then route the event through exactly one of three paths:
     * mouse source, touchHelper, or wheel emulation and plain touch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 根据当前鼠标模式更新光标接管状态
            updateRelativeMouse(StreamView.this);

            // The IME view sees the event before the root translation is applied below.
            if (imeView != null) {
                imeView.handleDoubleClick(event);
            }

            // 根据根视图的位移对 MotionEvent 进行变换
            if (translateMotionEvent) {
                // Undoes the root view's translation. Example: if the root is moved up by 300, its
                // translationY is -300, the matrix adds 300, and a touch at y=500 becomes y=800 on
                // the stream.
                Matrix matrix = new Matrix();
                matrix.postTranslate(-getRootView().getTranslationX(), -getRootView().getTranslationY());
                event.transform(matrix);
            }

            // 保存当前触摸点位置
            touchX = event.getX();
            // The position is stored even when there is no engine, so the multi-pointer mouse move
            // later uses fresh coordinates.
            touchY = event.getY();

            // Returning false without an engine lets the event go to other handlers instead of
            // being consumed.
            if (engine == null) {
                return false;
            }

            // Only events whose source is exactly SOURCE_MOUSE take this path. On the devices
            // DeviceUtils reports, touchpad events skip it and reach the wheel emulation below.
            if ((event.getSource() == InputDevice.SOURCE_MOUSE) && (!DeviceUtils.isXiaomiDevice() || !DeviceUtils.isTouchPad(event))) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting the mouse ends any wheel gesture, so the next emulated scroll starts
                    // from a new reference.
                    lastWheelMoveY = -1;
                }
                // The engine's result is what the listener returns; the group controller copy does
                // not affect it.
                boolean eventSent = engine.sendMouseEvent(event);
                if (groupController != null) {
                    groupController.sendMouseEvent(event);
                }

                // 记录按键按下时的初始位置，用于同步输入法状态
                if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                    // Only the first press is recorded while the triple is still unset. Later
                    // presses before a release keep the original start point.
                    synchronized (touchLock) {
                        firstTouchX = event.getX();
                        firstTouchY = event.getY();
                        firstTouchTime = event.getEventTime();
                    }
                }

                // 当按键抬起时同步输入法状态到远端
                if ((engine != null) && (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE)) {
                    // A short, small press-and-release counts as a tap, and a tap sends the IME
                    // status update to the engine and the group.
                    if (shouldSyncImeStatus(event)) {
                        engine.setImeStatus(255);
                        if (groupController != null) {
                            groupController.setImeStatus(255);
                        }
                    }
                    // The record is cleared after every release, tap or not, so the next press
                    // starts a fresh measurement.
                    resetTouchPosition();
                }
                return eventSent;
            } else if (touchHelper != null && touchHelper.handleMotionEvent(event)) {
                return true;
            } else {
                // 多指按下时先发送一次鼠标移动事件
                if (!DeviceUtils.isHarmony() && !getASPEngineDelegate().mouseMode && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // For an ACTION_DOWN with more than one pointer outside mouse mode and the
                    // platform DeviceUtils.isHarmony reports, a synthetic mouse move at the last
                    // touch point is sent first. Handling then continues to the code below.
                    int pointerCount = event.getPointerCount();
                    if (pointerCount > 1) {
                        long eventTime = SystemClock.uptimeMillis();
                        MotionEvent moveEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE, touchX, touchY, 0);
                        moveEvent.setSource(InputDevice.SOURCE_MOUSE);
                        engine.sendMouseEvent(moveEvent, false);
                        if (groupController != null) {
                            groupController.sendMouseEvent(moveEvent, false);
                        }
                    }
                }
            }

            // Two device-specific cases are turned into wheel scrolling instead of touch:
            // touchscreen events with an unknown tool type on one platform, and single-pointer
            // touchpad events in mouse mode on the devices DeviceUtils reports.
            if ((DeviceUtils.isHarmony() && event.getSource() == InputDevice.SOURCE_TOUCHSCREEN && event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN)
            || (DeviceUtils.isXiaomiDevice() && DeviceUtils.isTouchPad(event)
                        && getASPEngineDelegate().mouseMode && event.getPointerCount() == 1)) {
                float y = event.getY();
                // 将纵向移动转换为滚轮事件
                if (lastWheelMoveY != -1) {
                    // When the engine supports single-handed wheel, the raw pixel delta is sent.
                    // Otherwise fixed steps of ±120 are sent only after more than 70 pixels.
                    // Example: reference 400, y=480 gives a delta of 80, so +120 is sent and the
                    // reference becomes 480.
                    float distanceMoveY = y - lastWheelMoveY;
                    if (engine.supportMouseWheelSingleHanded()) {
                        // The reference moves on every event, so each wheel value is the delta
                        // since the last event. Example: 400 then 412 sends 12.
                        lastWheelMoveY = (int) y;
                        distanceMoveY = (int) distanceMoveY;
                        engine.sendMouseEvent(0, 0, 0, distanceMoveY, MotionEvent.ACTION_SCROLL, 0, 4);
                        if (groupController != null) {
                            groupController.sendMouseEvent(0, 0, 0, distanceMoveY, MotionEvent.ACTION_SCROLL, 0, 4);
                        }
                    } else {
                        // Below the threshold the reference stays put, so small moves add up.
                        // Example: 400 to 450 sends nothing, and a later 480 still measures 80
                        // from 400.
                        if (Math.abs(distanceMoveY) > 70) {
                            lastWheelMoveY = (int) y;
                            int simulateWheel = distanceMoveY > 0 ? 120 : -120;
                            engine.sendMouseEvent(0, 0, 0, simulateWheel, MotionEvent.ACTION_SCROLL, 0, 4);
                            if (groupController != null) {
                                groupController.sendMouseEvent(0, 0, 0, simulateWheel, MotionEvent.ACTION_SCROLL, 0, 4);
                            }
                        }
                    }
                } else {
                    // The first event of a gesture only sets the reference and sends no scroll.
                    lastWheelMoveY = (int) y;
                }

                // 重置位置
                if ( event.getAction()  == MotionEvent.ACTION_UP) {
                    lastWheelMoveY = -1;
                }
                // The event is consumed here, so these gestures never also reach sendTouchEvent.
                return true;
            }

            // Plain touch path: the event goes to the engine and is copied to the group, using the
            // translated coordinates.
            boolean eventSent = engine.sendTouchEvent(event);
            if (groupController != null) {
                groupController.sendTouchEvent(event);
            }

            // 记录手指按下时的初始位置，用于同步输入法状态
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (firstTouchX == -1) && (firstTouchY ==-1) && (firstTouchTime == -1)) {
                // The first ACTION_DOWN starts the tap measurement that the ACTION_UP below
                // checks.
                synchronized (touchLock) {
                    firstTouchX = event.getX();
                    firstTouchY = event.getY();
                    firstTouchTime = event.getEventTime();
                }
            }

            // 当手指抬起时同步输入法状态到远端
            if ((engine != null) && (event.getAction() == MotionEvent.ACTION_UP)) {
                // Same tap test as the mouse path, applied to finger lift.
                if (shouldSyncImeStatus(event)) {
                    engine.setImeStatus(255);
                    if (groupController != null) {
                        groupController.setImeStatus(255);
                    }
                }
                resetTouchPosition();
            }
            return eventSent;
        }
    };

    /**
     * Registered in initViews and unregistered in dispose. Gamepads and joysticks are plugged into
     * the engine when they connect and unplugged when they disconnect.
     */
    private final InputManager.InputDeviceListener inputDeviceListener = new InputManager.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            // The device can vanish between the callback and this lookup, so a null result is
            // logged and ignored.
            InputDevice inputDevice = InputDevice.getDevice(deviceId);
            if (inputDevice == null) {
                AspLog.e(TAG, "onInputDeviceAdded : getDevice " + deviceId + "is null");
                return;
            }

            // Only devices whose source bits include the full gamepad or joystick mask are
            // forwarded; other input devices are ignored.
            int sources = inputDevice.getSources();
            boolean isJoystick = isJoystickSource(sources);
            AspLog.i(TAG,"Joystick onInputDeviceAdded: " + isJoystick + ": deviceId:" + deviceId);
            if (isJoystick) {
                addJoystick(deviceId);
            }
        }

        @Override
        public void onInputDeviceChanged(int deviceId) {
            AspLog.i(TAG,"Joystick onInputDeviceChanged : " + deviceId);
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            AspLog.i(TAG,"Joystick onInputDeviceRemoved deviceId:" + deviceId);
            // removeJoystick unplugs only ids it tracked, so removing a keyboard or mouse sends
            // nothing.
            removeJoystick(StreamView.this,deviceId);
        }
    };

    private InputManager inputManager;

    /**
     * Engine-to-view resolution callback. It updates the cached remote size, rescales the content,
     * and then forwards the update to the listener cached in the delegate.
     */
    private IResolutionUpdateListener resolutionListener = new IResolutionUpdateListener() {
        @Override
        public void onMonitorsDpiConfig(int monitorDpi, int monitorDensity) {
            // The DPI values are only passed on; nothing in the view depends on them.
            AspLog.i(TAG, "onMonitorsDpiConfig  dpi： " + monitorDpi + " maxSupportDpi " + monitorDensity);
            if (engineDelegate != null && engineDelegate.resolutionUpdateListener != null) {
                engineDelegate.resolutionUpdateListener.onMonitorsDpiConfig(monitorDpi, monitorDensity);
            }
        }

        @Override
        public void onResolutionUpdate(int streamOriginalWidth, int streamOriginalHeight, int orientedWidth, int orientedHeight) {
            AspLog.i(TAG,"onResolutionUpdate stream ow " + streamOriginalWidth + " oh " + streamOriginalHeight + " w " + orientedWidth + " h " + orientedHeight);
            AspLog.i(TAG,"current view width " + getWidth() + " height " + getHeight());
            // The oriented size, not the original stream size, is what scaling, the group
            // controller and the IME offset use.
            remoteWidth = orientedWidth;
            remoteHeight = orientedHeight;
            if (groupController != null) {
                groupController.setGroupControllerSize(remoteWidth, remoteHeight);
            }
            // The fit bounds are recalculated now that a positive remote size may be known; before
            // this, applyScaleType returned without changing anything.
            applyScaleType(scaleType);
            if (imeView != null) {
                imeView.setPointOffset(orientedWidth, orientedHeight);
            }
            if (engineDelegate != null && engineDelegate.resolutionUpdateListener != null) {
                engineDelegate.resolutionUpdateListener.onResolutionUpdate(streamOriginalWidth, streamOriginalHeight, orientedWidth, orientedHeight);
            }
        }
    };

    /**
     * Clipboard bridge. The engine calls read to pull local clipboard text and write to push
     * remote clipboard data into the local clipboard.
     */
    private IClipboardListener clipboardListener = new IClipboardListener() {
        @Override
        public ClipboardData onClipboardRead() {
            // The application context's service is used, so the lookup does not depend on this
            // view's context lifecycle.
            ClipboardManager clipboardManager = null;
            if (getContext() != null) {
                clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboardManager == null) {
                AspLog.e(TAG,"onClipboardRead,but getClipboardManager is null");
                return null;
            }
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();
                // Only the first clip item is used, and only when it has text; empty clipboards,
                // non-text items and exceptions all return null.
                if (null != clipData && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        ClipboardData clipboardData = new ClipboardData();
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // matching the UTF-8 text type set on the next line.
                        clipboardData.setData(item.getText().toString().getBytes());
                        clipboardData.setType(ClipboardDataType.CLIPBOARD_UTF8_TEXT.getValue());
                        clipboardData.setSelection(0);
                        // The text is cached so setGroupController can replay it, and it is
                        // relayed to the group immediately.
                        clipboardText = item.getText().toString();
                        if (groupController != null) {
                            groupController.sendClipboardContent(0, 1, clipboardText);
                        }
                        return clipboardData;
                    }
                }
            } catch (Exception e) {
                AspLog.e(TAG,"onClipboardRead  error: " + e.toString());
            }
            return null;
        }

        @Override
        public void onClipboardWrite(int type, byte[] data) {
            // Only UTF-8 text is copied locally; any other type clears the local clipboard so
            // stale text is not pasted.
            AspLog.i(TAG,"onClipboardWrite  type " + type);
            ClipboardManager clipboardManager = null;
            if (getContext() != null) {
                clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboardManager == null) {
                AspLog.e(TAG,"onClipboardWrite,but getClipboardManager is null");
                return;
            }
            // Handle only text for now.
            if (type != ClipboardDataType.CLIPBOARD_UTF8_TEXT.getValue()) {
                // clearPrimaryClip exists only from API 28; older versions overwrite the clipboard
                // with an empty plain-text clip instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboardManager.clearPrimaryClip();
                } else {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                }
                return;
            }
            // The MD5 digest of the incoming bytes is stored under clipboardData.
            // syncClipboardToGuest compares the current local text with it and announces only text
            // that differs, so remote text copied here is not reported back.
            String clipboardDigest = HashUtils.md5(data);
            DeviceUtils.saveDataToLocal(getContext().getApplicationContext(), "clipboardData", clipboardDigest);
            try {
                // Decoded explicitly as UTF-8 to match the type checked above; a decoding or
                // clipboard error is only logged.
                clipboardText = new String(data, "UTF-8");
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", clipboardText));
                if (groupController != null) {
                    groupController.sendClipboardContent(0, type, clipboardText);
                }
            } catch (Exception e) {
                AspLog.e(TAG, "onClipboardWrite  error: " + e.toString());
            }
        }
    };

    // 光标接管监听
    private final IClipCursorListener clipCursorListener = new IClipCursorListener() {

        @Override
        public void onClipCursorUpdate(String level) {
            // A non-empty level marks the cloud cursor as clipped. The next line replaces the flag
            // with the capture result, so it stays true only when capture was actually granted.
            AspLog.i(TAG,"onClipCursorUpdate: " + level);
            clipCursorActive = !"".equals(level);

            clipCursorActive = updateRelativeMouse(StreamView.this);
        }
    };

    // 手势监听器(缩放，双击)
    private IGestureListener gestureListener = new IGestureListener() {

        // 双击回调
        @Override
        public void onDoubleClick(int pointerId) {
            // Double tap and long press only go to the external gesture listener; the view takes
            // no action for them.
            AspLog.i(TAG,"onDoubleClick");
            if (extGestureListener != null) {
                extGestureListener.onDoubleClick(pointerId);
            }
        }

        @Override
        // 长按回调
        public void onLongPress(int pointerId) {
            AspLog.i(TAG,"onLongPress");
            if (extGestureListener != null) {
                extGestureListener.onLongPress(pointerId);
            }
        }

        // 捏合回调
        @Override
        public void onScale(float sx, float sy, float cx, float cy) {
            // Pinch zoom: sx and sy are pixel deltas converted to fractions of the view size and
            // added to the current scale. Example: with width 1000, sx=100 adds 0.1, so scale 1.0
            // becomes 1.1.
            AspLog.i(TAG,"onScale sx " + sx + " sy " + sy + " cx " + cx + " cy " + cy
                    + " scaleX " + viewContainer.getScaleX() + " scaleY " + viewContainer.getScaleY()
                    + " width " + getWidth() + " height " + getHeight());
            float newSx;
            float newSy;
            float sdx = sx / getWidth();
            float sdy =  sy / getHeight() ;
            newSx = viewContainer.getScaleX() + sdx;
            newSy = viewContainer.getScaleY() + sdy;

            // Uses the orientation cached by onLayout when there is one, and otherwise the view's
            // own shape.
            boolean landscape = (StreamView.this.portrait != null ? !StreamView.this.portrait : getWidth() >= getHeight());

            // 选择按纵向还是横向缩放量计算缩放比例
            boolean useScaleY;
            // In landscape with the content fitted by height (fitScaleY is not 1), the Y delta
            // drives the zoom unless the X movement is larger. Otherwise the Y delta is used only
            // when the view is taller than it is wide.
            if (landscape && fitScaleY != 1.0f) {
                useScaleY = !(Math.abs(sdx) > Math.abs(sdy));
            } else {
                useScaleY = getWidth() < getHeight();
            }
            // The scale is clamped to [fitScale, 5]. Example: with fitScale 0.75, a pinch toward
            // 0.5 stays at 0.75, and a pinch toward 6 stays at 5.
            float minScale = Math.min(Math.max(useScaleY ? newSy : newSx, fitScale), 5.0f);

            AspLog.i(TAG,"onScale scale " + minScale);
            // The same factor goes to both axes. applyScaleAtPivot then keeps the fit aspect and
            // clamps each axis, and applyTranslation(0, 0) pulls the container back inside the pan
            // limits.
            applyScaleAtPivot(StreamView.this, minScale, minScale, cx, cy);
            applyTranslation(StreamView.this, 0, 0);
        }

        @Override
        // 两指拖动回调
        public void onTranslate(float tx, float ty) {
            // Two-finger drag pans only when the zoomed content is larger than the screen along
            // the relevant axis and not exactly the target remote size; otherwise it scrolls the
            // wheel.
            AspLog.i(TAG,"onTranslate tx " + tx + " ty " + ty);
            boolean canMove = false;
            // Example for portrait: screen width 1080 at scale 1.5 gives a real width of 1620,
            // which is greater than 1080, so panning is allowed unless targetRemoteWidth is
            // exactly 1620.
            boolean portrait = (StreamView.this.portrait != null ? StreamView.this.portrait : getWidth() < getHeight());
            if (portrait) {
                AspLog.i(TAG,"onTranslate getRealWidth " + getRealWidth(StreamView.this) + " mScreenWidth " + screenWidth);
                // 检测真实宽度大于原始宽度 并且 真实宽度不等于目标远程的宽度
                canMove = (getRealWidth(StreamView.this) > screenWidth) && (getRealWidth(StreamView.this) != engineDelegate.targetRemoteWidth);
            } else {
                AspLog.i(TAG,"onTranslate getRealHeight " + getRealHeight(StreamView.this) + " mScreenHeight " + screenHeight);
                // 检测真实高度大于原始高度 并且 真实高度不等于目标远程的高度
                canMove = (getRealHeight(StreamView.this) > screenHeight) && (getRealHeight(StreamView.this) != engineDelegate.targetRemoteHeight);
            }

            // When panning is not possible, vertical drag becomes wheel input. A jump of more than
            // 120 pixels between events resets the reference without scrolling. Example: reference
            // 200, ty=400, so the reference becomes 400 and nothing is sent.
            if (!canMove) {
                // 不能移动时将拖动转换为滚轮事件
                AspLog.i(TAG,"mLastWheelMoveY " + lastWheelMoveY);
                if (lastWheelMoveY != -1) {
                    float distanceMoveY = ty - lastWheelMoveY;
                    if (Math.abs(distanceMoveY) > 120) {
                        lastWheelMoveY = (int) ty;
                        return;
                    }
                    int simulateWheel;
                    // The same rule as the touch listener: a raw delta with single-handed wheel
                    // support, otherwise ±120 steps after more than 70 pixels. Unlike the touch
                    // path, nothing is sent to the group controller here.
                    if (engine.supportMouseWheelSingleHanded()) {
                        simulateWheel = (int)distanceMoveY;
                        lastWheelMoveY = (int) ty;
                        AspLog.i(TAG,"sendMouseEvent simulateWheel new simulateWheel : " + simulateWheel);
                    } else {
                        if (Math.abs(distanceMoveY) > 70) {
                            simulateWheel = distanceMoveY > 0 ? 120 : -120;
                            lastWheelMoveY = (int) ty;
                            AspLog.i(TAG,"sendMouseEvent simulateWheel old simulateWheel : " + simulateWheel);
                        } else {
                            return;
                        }
                    }
                    engine.sendMouseEvent(0, 0, 0, simulateWheel, MotionEvent.ACTION_SCROLL, 0, 4);
                } else {
                    // The first translate of a gesture only sets the wheel reference.
                    lastWheelMoveY = (int) ty;
                }
                return;
            } else if((getRealWidth(StreamView.this) > screenWidth) || (getRealHeight(StreamView.this) > screenHeight)) {
                // applyTranslation adds the delta and clamps the result, so the content cannot be
                // dragged past its edges.
                applyTranslation(StreamView.this, tx, ty);
            }
        }
    };


    /**
     * The accelerometer is only used as a frequent trigger to poll the display rotation. The
     * engine is told about a rotation only when it differs from the last one seen.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Forward display rotation changes to the engine.
             if (windowManager != null) {
                 int rotation = windowManager.getDefaultDisplay().getRotation();
                 // lastRotation is also set by bindASPEngine and doStartEngine, so the first
                 // sensor event after a start does not send the same rotation again.
                 if (rotation != lastRotation) {
                    lastRotation = rotation;
                    forwardScreenRotation(StreamView.this,rotation);
                 }
             }
        }
    };

    /**
     * Places the video surface over a sub-rectangle of the overlay, mapping the remote window
     * rectangle into view pixels. The calling thread waits for the main thread to apply the
     * layout.
     */
    private final ISurfaceHandler surfaceHandler = new ISurfaceHandler() {
        @Override
        public void changeConfiguration(final int windowId, final int x, final int y, final int width, final int height) {
            // Both SurfaceViews are required because the overlay's size is the reference for the
            // mapping.
            if ((streamSurfaceView == null) || (agSurfaceView == null)) {
                AspLog.e(TAG,"change surface configuration mSurfaceView or mAgSurfaceView is null, window id "
                        + windowId + ", x " + x + ", y " + y + ", width " + width + ", height " + height);
                return;
            }
            // Determine scale ratio horizontally and vertically.
            final float ratioX = agSurfaceView.getWidth() / (float) remoteWidth;
            // Example: overlay 1920 wide and remote width 3840 give ratioX 0.5, so a window at
            // x=100 with width 800 gets leftMargin 50 and width 400.
            final float ratioY = agSurfaceView.getHeight() / (float) remoteHeight;

            // 在主线程更新视频 surface 的布局并等待完成
            FutureTask<Boolean> futureTask = new FutureTask<>(() -> {

                // Layout params may only be changed on the main thread, so this work runs there
                // inside a FutureTask.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) streamSurfaceView.getLayoutParams();
                layoutParams.leftMargin = (int) (x * ratioX);
                layoutParams.topMargin = (int) (y * ratioY);
                layoutParams.width = (int) (width * ratioX);
                layoutParams.height = (int) (height * ratioY);

                AspLog.i(TAG,"change surface configuration window id " + windowId
                        + ", x " + layoutParams.leftMargin
                        + ", y " + layoutParams.topMargin
                        + ", width " + layoutParams.width
                        + ", height " + layoutParams.height);
                streamSurfaceView.setLayoutParams(layoutParams);
                return true;
            });
            // The task is posted to the main looper, and get() below blocks until it has run; any
            // exception from the wait is only printed.
            new Handler(Looper.getMainLooper()).post(futureTask);

            try {
                futureTask.get();
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    // 直接通过WindowManager类查看屏幕信息
    private WindowManager windowManager = null;
    /**
     * Added in initViews and removed in dispose; dispose also sets it to null so removal is not
     * repeated.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = null;
    /**
     * Half the space freed by scaling on each axis. Example: width 1000 at scale 0.8 gives (1000 -
     * 800) / 2 = 100.
     */
    private int verticalMargin = 0;
    private int horizontalMargin = 0;
    /**
     * True while the stick is deflected at least 0.3 from centre. While it is set, D-pad key
     * events from gamepads are dropped.
     */
    private boolean joystickActive = false;
    /**
     * The orientation seen by the last full onLayout; null until the first one runs.
     */
    private Boolean portrait = null;

    /** Constructor.
     *
     * @param context
     */
    public StreamView(Context context) {
        // Each of the four constructors calls initViews right after the superclass constructor, so
        // inflation and listener setup happen the same way however the view is created.
        super(context);
        initViews(context);
    }

    /** Constructor.
     *
     * @param context
     * @param attrs
     */
    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /** Constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /** Constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Used by the sensor listener; it sends the rotation to the engine only when one exists.
     */
    private static void forwardScreenRotation(StreamView streamView, int rotation) {
        if (streamView.engine != null) {
            streamView.engine.onScreenRotaionChange(rotation);
        }

    }
    /**
     * Treats a press and release as a tap when the release is less than 100 pixels away on both
     * axes and less than 200 ms later. Example: down at (300,400) at 1000 ms and up at (340,420)
     * at 1150 ms gives true; the same up at 1250 ms gives false.
     */
    private boolean shouldSyncImeStatus(MotionEvent upEvent) {
        // 在按下和抬起的过程中点的位置在很小的范围内，则同步IME状态到远端
        final float MAX_DIST_DELTA = 100;
        final long MAX_TIME_DELTA = 200;
        synchronized (touchLock) {
            // A release without a recorded press, for example one whose press arrived through
            // another path, never counts as a tap.
            if (firstTouchX < 0 || firstTouchY < 0 || firstTouchTime < 0) {
                return false;
            }

            float currentX = upEvent.getX();
            float currentY = upEvent.getY();
            long currentTime = upEvent.getEventTime();
            AspLog.i(TAG,"shouldSyncImeStatus: current X,Y,time (" + currentX + ", " + currentY + ", " + currentTime + ")");
            return ((Math.abs(currentX - firstTouchX) < MAX_DIST_DELTA) && (Math.abs(currentY - firstTouchY) < MAX_DIST_DELTA) && (currentTime - firstTouchTime < MAX_TIME_DELTA));
        }
    }

    /**
     * Clears the flag and the stored callback before calling the engine, so the same resume cannot
     * run twice from the two texture callbacks.
     */
    private static void resumePendingIfReady(StreamView streamView) {
        if (streamView.pendingResume && streamView.textureAvailable && streamView.agTextureAvailable) {
            streamView.pendingResume = false;
            AspLog.i(TAG, "Executing pending resume, both surface textures are now available");
            IRemoteResult pendingResult = streamView.pendingResumeResult;
            streamView.pendingResumeResult = null;
            if (streamView.engine != null) {
                streamView.engine.resume(pendingResult);
            }
        }
    }

    /**
     * Called when a session succeeds so gamepads connected before the session are plugged too;
     * addJoystick skips ids it already tracks.
     */
    private static void attachExistingJoysticks(StreamView streamView) {
        for (int deviceId : InputDevice.getDeviceIds()) {
            InputDevice inputDevice = InputDevice.getDevice(deviceId);
            if (inputDevice != null) {
                int sources = inputDevice.getSources();
                if (streamView.isJoystickSource(sources)) {
                    AspLog.i(TAG, "Joystick append device: " + inputDevice);
                    streamView.addJoystick(deviceId);
                }
            }
        }
    }

    /**
     * The bundle stays stored until doStartEngine clears it together with the flag.
     */
    private static void startPendingIfReady(StreamView streamView) {
        if (streamView.pendingStart && streamView.textureAvailable && streamView.agTextureAvailable) {
            AspLog.i(TAG, "Executing pending start, both surface textures are now available");
            Bundle pendingStartBundle = streamView.pendingStartBundle;
            if (pendingStartBundle != null) {
                streamView.doStartEngine(pendingStartBundle);
            }
        }
    }

    /**
     * 按当前状态申请或释放光标接管（相对鼠标模式）.<br/>
     * @return 是否已进入接管状态
     */
    private static boolean updateRelativeMouse(StreamView streamView) {
        // Turns capture on when either the cloud or the app asks for it and the IME has not forced
        // it off; otherwise it returns to client mode. Below API 26 nothing changes and the result
        // is false.
        boolean captured = false;
        if (streamView.engine == null) {
            AspLog.e(TAG, "mEngine is null! Check if start() was called.");
        } else {
            AspLog.d(TAG, "request relative mouse mode, enable: "
                    + (streamView.clipCursorActive || streamView.relativeMouseRequested)
                    + ", force close: " + streamView.forceCloseRelativeMouse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!streamView.forceCloseRelativeMouse
                        && (streamView.clipCursorActive || streamView.relativeMouseRequested)) {
                    // The pointer is captured only if the engine accepts server mouse mode; if it
                    // refuses, the result stays false and nothing is captured.
                    if (streamView.engine.setMouseModeType(ASPMouseMode.MOUSE_MODE_SERVER)) {
                        streamView.requestPointerCapture();
                        captured = true;
                    }
                } else {
                    // The release path always sets client mode and releases capture, even if
                    // capture was never held.
                    streamView.engine.setMouseModeType(ASPMouseMode.MOUSE_MODE_CLIENT);
                    streamView.releasePointerCapture();
                }
            }
        }
        return captured;
    }

    /**
     * 释放 StreamView 相关资源.<br/>
     */
    public void dispose() {
        // Full teardown: pending work is cancelled, the clipboard and input-device listeners are
        // removed, and the engine is stopped, unregistered and disposed. After this, start builds
        // a new engine.
        AspLog.i(TAG, "StreamView dispose");
        // Cancel any pending operations
        pendingResume = false;
        pendingStart = false;
        pendingStartBundle = null;

        // Removal runs only when a listener was added; a failure is logged, and the field is
        // cleared either way.
        if (getContext() != null && clipChangedListener != null) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                AspLog.i(TAG, "Trying to remove PrimaryClipChangedListener");
                try {
                    clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
                } catch (Exception e) {
                    AspLog.e(TAG, "Failed to removePrimaryClipChangedListener due to " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                AspLog.w(TAG, "Unable to remove PrimaryClipChangedListener due to CLIPBOARD service not exists!!!");
            }
            clipChangedListener = null;
        }
        // Surfaces are detached and cached channels removed while the engine is still running,
        // then the engine is stopped. The input listener is unregistered only here, not in stop,
        // because initViews registers it once per view, engine or not.
        inputManager.unregisterInputDeviceListener(inputDeviceListener);
        if (engine != null) {
            if (videoSurface != null) {
                engine.setTextureSurface(null);
            }
            if (agSurface != null) {
                engine.setAgTextureSurface(null);
            }
            // Channels cached in the delegate are removed from the engine before it stops; the
            // cached lists themselves are kept.
            ASPEngineDelegate.removeCachedChannels(engineDelegate);
            engine.stop();
            // Resetting the remote size makes applyScaleType do nothing until a new resolution
            // arrives.
            remoteWidth = -1;
            remoteHeight = -1;
            touchHelper.release();
            imeView.release();
            engine.unregisterClipboardListener(clipboardListener);
            engine.unregisterResolutionUpdateListener(resolutionListener);
            engine.unregisterGestureListener(gestureListener);
            engine.unregisterVideoSurfaceHandler(surfaceHandler);
            engine.dispose();
            // Once this is null, a later start sees no engine and builds a new one.
            engine = null;
            AspLog.i(TAG, "StreamView dispose finish");
        }
    }

    /** Enable desktop gesture support.
     *
     * @param enabled
     */
    public void enableDesktopGesture(boolean enabled) {
        // Delegates to the delegate, which caches the value for the next engine and applies it now
        // if one exists.
        engineDelegate.enableDesktopGesture(enabled);
    }

    /** Enable desktop mode.
     *
     * @param enabled
     */
    public void enableDesktopMode(boolean enabled) {
        engineDelegate.enableDesktopMode(enabled);
    }

    /**
     * 在 start 前调用.
     * @param enabled 是否由 SDK 加载 cpd 后启动
     */
    public void enableSDKLoadCpdToStart(boolean enabled) {
        // doStartEngine reads this, so it must be set before start, or before a deferred start
        // runs.
        this.cpdLoadOnStart = enabled;
    }

    /** Enable texture view instead of surface view.
     *
     * @param enable
     */
    public void enableTextureView(boolean enable) {
        // Only changes which pair of views is visible. The engine learns about the new views at
        // the next start, bindASPEngine or resumeASPEngine, because those are the only places
        // surfaces are passed.
        textureMode = enable;
        if (textureMode) {
            // A listener is attached only when none is set, so any listener already present is
            // kept.
            if (agTextureView != null && agTextureView.getSurfaceTextureListener() == null) {
                agTextureView.setSurfaceTextureListener(agSurfaceTextureListener);
            }
            if (textureView != null && textureView.getSurfaceTextureListener() == null) {
                textureView.setSurfaceTextureListener(surfaceTextureListener);
            }
            textureView.setVisibility(VISIBLE);
            agTextureView.setVisibility(VISIBLE);
            // The overlay texture is made non-opaque so the video texture below it shows through.
            agTextureView.setOpaque(false);
            streamSurfaceView.setVisibility(GONE);
            agSurfaceView.setVisibility(GONE);
        } else {
            // Surface mode shows the SurfaceViews again; the texture listeners stay attached.
            textureView.setVisibility(GONE);
            agTextureView.setVisibility(GONE);
            streamSurfaceView.setVisibility(VISIBLE);
            agSurfaceView.setVisibility(VISIBLE);
        }
    }

    /** Enable touch feedback.
     *
     * @param enabled
     */
    public void enableTouchFeedback(boolean enabled) {
        if (touchHelper != null) {
            touchHelper.enableTouchFeedback(enabled);
        }
    }

    /**
     * 设置是否禁止拉起软键盘.<br/>
     * @param forbidden
     */
    public void forbidSoftKeyboard(boolean forbidden) {
        AspLog.i(TAG, "forbidSoftKeyboard " + (imeView != null));
        if (imeView != null) {
            imeView.setSoftKeyboardForbidden(forbidden);
        }
    }

    /**
     * Get the APEngine delegate instance.
     * @return
     */
    public ASPEngineDelegate getASPEngineDelegate() {
        return engineDelegate;
    }

    /** Bind 'ASPEngine' instance to current stream view and enjoy the magic.
     *
     * @param engine
     */
    public synchronized void bindASPEngine(IASPEngine engine) {
        // Attaches an engine built elsewhere. It passes the current surfaces, registers the
        // internal listeners, replays cached settings and the current rotation, then calls rebind.
        // Unlike start, it never calls engine.start and does not wait for textures.
        AspLog.i(TAG, "bind asp engine.");
        touchX = 0;
        touchY = 0;
        // The helper created here has the GL cursor enabled; if start created one earlier, that
        // one is kept.
        if (touchHelper == null) {
            touchHelper = new TouchHelper(StreamView.this,true);
        }
        this.engine = engine;
        // In texture mode the surfaces may still be null; the texture callbacks pass them to the
        // engine once they exist.
        if (textureMode) {
            this.engine.setTextureView(textureView, agTextureView);
            this.engine.setTextureSurface(videoSurface);
            this.engine.setAgTextureSurface(agSurface);
        } else {
            AspLog.i(TAG, "set ag surface: " + agSurfaceView + ", video surface: " + streamSurfaceView);
            this.engine.setAgSurface(agSurfaceView);
            this.engine.setSurface(streamSurfaceView);
        }
        // 注册监听器
        this.engine.registerResolutionUpdateListener(resolutionListener);
        this.engine.registerClipboardListener(clipboardListener);
        this.engine.registerClipCursorListener(clipCursorListener);
        this.engine.registerGestureListener(gestureListener);
        this.engine.registerVideoSurfaceHandler(surfaceHandler);
        // The touch helper and the IME view must point at this engine before cached settings are
        // replayed, because applyMouseMode and the IME path go through them.
        touchHelper.setEngine(this.engine);
        imeView.setEngine(this.engine);
        ASPEngineDelegate.applyCachedSettings(engineDelegate);
        // The engine gets the current rotation right away instead of waiting for the first sensor
        // change.
        if (windowManager != null) {
            lastRotation = windowManager.getDefaultDisplay().getRotation();
            notifyScreenRotation(lastRotation);
        }
        // rebind is called last, after surfaces, listeners and settings are all in place.
        this.engine.rebind();
    }

    /**
     * 获取输入引擎.<br/>
     * @return
     */
    public IASPEngine getEngine() {
        return engine;
    }

    /**
     * 隐藏软键盘.<br/>
     */
    public void hideSoftKeyBoard() {
        AspLog.i(TAG, "hideSoftKeyboard " + (imeView != null));
        if (imeView != null) {
            imeView.hideSoftKeyboard();
        }
    }

    /**
     * 判断当前软键盘是否被拉起.<br/>
     * @return 判断结果
     */
    public boolean isSoftKeyBoardDisplay() {
        // Returns false when the IME view is missing, so callers cannot tell that case apart from
        // a hidden keyboard.
        AspLog.i(TAG, "isSoftKeyBoardDisplay " + (imeView != null));
        if (imeView != null) {
            return imeView.isSoftKeyboardShown();
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Request focus once attached.
        post(() -> requestStreamFocus());
        // The sensor manager is looked up once and only when DeviceUtils allows it. The listener
        // is registered on every attach and removed on every detach, so rotation polling runs only
        // while the view is attached.
        if ((sensorManager == null) && (DeviceUtils.supportSensorManager() && getContext() != null)) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AspLog.i(TAG, "onConfigurationChanged newConfig: " + newConfig);
        // The soft keyboard is hidden on every configuration change before the external listener
        // hears about it.
        hideSoftKeyBoard();

        if (configChangeListener != null) {
            configChangeListener.onViewConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration in onAttachedToWindow so sensor events stop while the view is
        // detached.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Hover, scroll and other generic mouse motion go to the engine. Button press and release
        // go there only for touchpad events on the devices DeviceUtils reports. Gamepad motion
        // goes to doJoystick, and everything else is consumed.
        AspLog.d(TAG, "onGenericMotionEvent: " + event);
        // touchHelper sees every generic event first, and its result does not affect the routing
        // below.
        if (touchHelper != null) {
            touchHelper.handleMotionEvent(event);
        }
        if ((event.isFromSource(InputDevice.SOURCE_MOUSE))
                && ((event.getAction() != MotionEvent.ACTION_BUTTON_PRESS)
                && (event.getAction() != MotionEvent.ACTION_BUTTON_RELEASE)
                || (DeviceUtils.isXiaomiDevice() && DeviceUtils.isTouchPad(event)))) {
            if (engine != null) {
                // The stored touch point follows the mouse so a later multi-pointer synthetic move
                // starts from the cursor.
                touchX = event.getX();
                touchY = event.getY();
                boolean eventSent = engine.sendMouseEvent(event);
                if (groupController != null) {
                    groupController.sendMouseEvent(event);
                }

                // 记录按键按下时的初始位置，用于同步输入法状态
                if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                    // Because plain button press and release are filtered out above, this tap
                    // tracking only runs for the touchpad case.
                    synchronized (touchLock) {
                        firstTouchX = event.getX();
                        firstTouchY = event.getY();
                        firstTouchTime = event.getEventTime();
                    }
                }

                // 当按键抬起时同步输入法状态到远端
                if ((engine != null) && (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE)) {
                    if (shouldSyncImeStatus(event)) {
                        engine.setImeStatus(255);
                        if (groupController != null) {
                            groupController.setImeStatus(255);
                        }
                    }
                    resetTouchPosition();
                }
                return eventSent;
            }
        } else if (isJoystickSource(event.getSource()) && engine != null) {
            // doJoystick also updates the deflection flag that the key handlers use to drop D-pad
            // keys.
            return doJoystick(event);
        }

        // Returning true consumes the event even when no engine exists or the source is unknown.
        return true;
    }


    /**
     * 宿主暂停时调用，隐藏软键盘.<br/>
     */
    public void onHostPause() {
        // Hiding the keyboard on pause keeps it from staying open while the host is in the
        // background.
        hideSoftKeyBoard();
        if (touchHelper != null) {
            touchHelper.onHostPause();
        }
    }

    /**
     * 宿主恢复时调用.<br/>
     */
    public void onHostResume() {
        if (touchHelper != null) {
            touchHelper.onHostResume();
        }
    }

    public void onHostDestroy() {

    }

    public void onHostStop() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AspLog.i(TAG, "onKeyDown: " + event);

        // SysRq is never sent to the remote side; returning false leaves it to the normal key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_SYSRQ) {
            return false;
        }

        // Without an engine, keys are not consumed, so the host keeps its default behaviour.
        if (engine == null) {
            return false;
        }
        // Gamepad keys go through the joystick channel. While the stick is deflected, D-pad keys
        // are dropped as duplicates of the stick motion already sent.
        if (isJoystickSource(event.getSource())) {
            // 摇杆处于偏移状态时丢弃重复的十字键事件
            if (joystickActive && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                AspLog.w(TAG, "Drop redundant dpad: " + event);
                return true;
            }
            // If the engine does not take the key, the superclass gets a chance to handle it.
            return engine.sendJoystickKeyEvent(event.getDeviceId(), event)
                    || super.onKeyDown(keyCode, event);
        } else if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
            // Physical keyboard keys go to the engine and are always copied to the group, whether
            // or not the engine accepted them.
            boolean eventSent = engine.sendKeyboardEvent(event)
                    || super.onKeyDown(keyCode, event);
            if (groupController != null) {
                groupController.sendKeyboardEvent(event);
            }
            return eventSent;
        } else {
            // Keys from the virtual keyboard device are consumed here without being sent.
            AspLog.w(TAG, "Filter out key down events");
            return true;
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown exactly so every key press has a matching release along the same path.
        AspLog.d(TAG, "onKeyUp: " + event);

        if (keyCode == KeyEvent.KEYCODE_SYSRQ) {
            return false;
        }

        if (engine == null) {
            return false;
        }

        // The same D-pad filter as on key down, so a dropped press never gets an unmatched
        // release.
        if (isJoystickSource(event.getSource())) {
            // 摇杆处于偏移状态时丢弃重复的十字键事件
            if (joystickActive && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                AspLog.w(TAG, "Drop redundant dpad: " + event);
                return true;
            }
            return engine.sendJoystickKeyEvent(event.getDeviceId(), event)
                    || super.onKeyUp(keyCode, event);
        } else if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
            boolean eventSent =
                    engine.sendKeyboardEvent(event)
                            || super.onKeyUp(keyCode, event);
            if (groupController != null) {
                groupController.sendKeyboardEvent(event);
            }
            return eventSent;
        } else {
            // Matches the key-down filter for the virtual keyboard device.
            AspLog.w(TAG, "Filter out key up events");
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // On each layout, records the orientation and the new size, reports sizes to the engine,
        // re-centres and rescales the container, and for Android guests sizes the surfaces and
        // sets the texture transforms.
        super.onLayout(changed, left, top, right, bottom);
        AspLog.i(TAG, "changed l " + left + " t " + top + " r " + right + " b " + bottom);
        // ROTATION_0 and ROTATION_180 count as portrait, 90 and 270 as landscape; unknown values
        // are treated as landscape.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // 已放大且方向未变时不重新布局
        boolean portrait;
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                portrait = true;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                portrait = false;
                break;
            default:
                portrait = false;
        }
        // While zoomed in and in the same orientation, the layout is skipped so a zoom in progress
        // is not reset by a routine layout pass.
        if((currentScaleX > 1.0f) && (portrait == this.portrait)) {
            return;
        }

        // The view's own bounds replace the display size as the screen size that the pan limits
        // use.
        int currentScreenWidth = right - left;
        int currentScreenHeight = bottom - top;

        screenWidth = currentScreenWidth;
        screenHeight = currentScreenHeight;
        AspLog.i(TAG, "Last portrait: " + this.portrait + ", new portrait: " + portrait + ", rotation " + rotation);
        this.portrait = portrait;
        if (null != engine) {
            // Update guest os type if possible.
            if (!TextUtils.isEmpty(guestOsType)) {
                // The guest OS type from the start bundle is sent again here, so an engine built
                // after start still receives it once laid out.
                engine.setGuestOSType(guestOsType);
            }
            // Only Android guests get the player window size. The local window size below is sent
            // for every guest type and copied to the group.
            if ("android".equalsIgnoreCase(getASPEngineDelegate().getGuestOsType())) {
                engine.setPlayerWindowSize(currentScreenWidth, currentScreenHeight);
            }
            engine.setLocalWindowSize(currentScreenWidth, currentScreenHeight);
            if (groupController != null) {
                groupController.setLocalWindowSize(currentScreenWidth, currentScreenHeight);
            }
        }

        // The container is moved back to the origin before rescaling, so the position saved by
        // applyScaleType's runnable is the unpanned one.
        viewContainer.setX(0);
        viewContainer.setY(0);

        applyScaleType(scaleType);
        // For Android guests the guest OS type is read from the delegate, not from the bundle
        // field.
        if ("android".equalsIgnoreCase(getASPEngineDelegate().getGuestOsType())) {
            if (changed) {
                // In surface mode both SurfaceViews are stretched to fill the view whenever the
                // bounds change, which undoes any sub-rectangle set by surfaceHandler.
                if (!textureMode) {
                    FrameLayout.LayoutParams agLayoutParams = (FrameLayout.LayoutParams) agSurfaceView.getLayoutParams();
                    agLayoutParams.leftMargin = 0;
                    agLayoutParams.topMargin = 0;
                    agLayoutParams.width = currentScreenWidth;
                    agLayoutParams.height = currentScreenHeight;
                    agSurfaceView.setLayoutParams(agLayoutParams);

                    FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) streamSurfaceView.getLayoutParams();
                    surfaceLayoutParams.leftMargin = 0;
                    surfaceLayoutParams.topMargin = 0;
                    surfaceLayoutParams.width = currentScreenWidth;
                    surfaceLayoutParams.height = currentScreenHeight;
                    streamSurfaceView.setLayoutParams(surfaceLayoutParams);
                }
                AspLog.i(TAG,"onSurfaceTexture  setLayoutParams:" + currentScreenWidth + " height:"+ currentScreenHeight+",cWidth:"+ viewContainer.getWidth()+",cHeight:"+ viewContainer.getHeight());
            }

            // In texture mode the same transform goes to both textures. It is the identity unless
            // the surface is rotated by 90 or 270 degrees.
            if (textureMode) {
                Matrix transform = new Matrix();
                // Example: for a 1000x500 view and rotation 1, the content is rotated -90 degrees
                // around the centre, then scaled by 2 horizontally and 0.5 vertically so the
                // rotated image fills the view again.
                if (surfaceRotation != Surface.ROTATION_0 && surfaceRotation != Surface.ROTATION_180) {
                    // The video size is only logged; the transform depends only on the view size.
                    int videoWidth = remoteWidth;
                    int videoHeight = remoteHeight;

                    int viewWidth = textureView.getWidth();
                    int viewHeight = textureView.getHeight();
                    // Rotate according to the surface rotation
                    transform.postRotate(-90 * surfaceRotation, viewWidth / 2, viewHeight / 2);

                    float scale1 = 1.0f * viewWidth / viewHeight;
                    float scale2 = viewHeight * 1.0f / viewWidth;

                    transform.postScale(scale1,scale2 ,viewWidth/2,viewHeight/2);

                    AspLog.i(TAG,"onSurfaceTexture==videoWidth:" + videoWidth + ",videoHeight:" + videoHeight + ",viewWidth:" + viewWidth +
                            ",viewHeight:" + viewHeight + ",scale1:" + scale1+",scale2:" + scale2);
                    textureView.setTransform(transform);
                    // With no overlay texture the method returns early, leaving only the video
                    // texture transformed.
                    if (agTextureView == null) {
                        return;
                    }
                } else {
                    // The identity transform here undoes any rotation set during an earlier
                    // rotated layout.
                    if (textureView != null) {
                        textureView.setTransform(transform);
                    }
                    if (agTextureView == null) {
                        return;
                    }
                }
                agTextureView.setTransform(transform);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AspLog.i(TAG, "onWindowFocusChanged hasWindowFocus: " + hasWindowFocus);

        // Gaining window focus is when local clipboard text may have changed, so it is announced
        // to the remote side.
        if (hasWindowFocus) {
            syncClipboardToGuest();
        }

        // The touch helper hears about every focus change, gained or lost.
        if (touchHelper != null) {
            touchHelper.onWindowFocusChanged(hasWindowFocus);
        }
    }

    private void requestStreamFocus() {
        // Focus is requested only when the view does not already have it; onAttachedToWindow posts
        // this so it runs after attachment finishes.
        if (!isFocused()) {
            requestFocus();
            AspLog.i(TAG, "Stream focus requested");
        }
    }

    /**
     * Same as forwardScreenRotation but as an instance method, used by bindASPEngine and
     * doStartEngine.
     */
    private void notifyScreenRotation(int rotation) {
        if (engine != null) {
            engine.onScreenRotaionChange(rotation);
        }
    }

    /**
     * 本地剪贴板内容与上次写入的内容不同时，通知远端同步剪贴板.<br/>
     */
    final void syncClipboardToGuest() {
        // Announces local clipboard text only when its MD5 differs from the digest stored by
        // onClipboardWrite. Only the text type is sent here, not the text itself.
        if (engine != null && getContext() != null) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                try {
                    // Any failure while reading the clipboard is logged and the sync is skipped.
                    if (clipboardManager.hasPrimaryClip()) {
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            ClipData.Item item = clipData.getItemAt(0);
                            if (item != null && !TextUtils.isEmpty(item.getText())
                                    && !TextUtils.isEmpty(item.getText().toString())) {
                                byte[] bytes = item.getText().toString().getBytes();
                                if (bytes != null && bytes.length > 0) {
                                    String clipboardDigest = HashUtils.md5(bytes);
                                    String savedDigest = DeviceUtils.getDataFromLocal(getContext()
                                            .getApplicationContext(), "clipboardData", "");
                                    // The stored digest is not updated here, so the same unchanged
                                    // local text is announced again on every later focus gain or
                                    // session success.
                                    if (!TextUtils.isEmpty(clipboardDigest) && !clipboardDigest.equals(savedDigest)) {
                                        engine.sendClipboardType(ClipboardDataType.CLIPBOARD_UTF8_TEXT);
                                        AspLog.i(TAG, "need to sendClipboardType");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AspLog.e(TAG, "Unable to sync clipboard data to remote desktop due to " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A stable object registered with the engine in place of the app's listener. Swapping or
     * clearing the inner listener changes delivery without re-registering, and with no inner
     * listener callbacks are dropped.
     */
    private class EngineListenerProxy implements IASPEngineListener {

        /**
         * Set by the delegate's register method and cleared by its unregister method.
         */
        private IASPEngineListener listener = null;

        public void clear() {
            listener = null;
        }

        public void setListener(IASPEngineListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnectionFailure(int code, String msg) {
            if (listener != null) {
                listener.onConnectionFailure(code, msg);
            }
        }

        @Override
        public void onConnectionSuccess(int connType) {
            if (listener != null) {
                listener.onConnectionSuccess(connType);
            }
        }

        @Override
        public void onDisconnected(int reason) {
            if (listener != null) {
                listener.onDisconnected(reason);
            }
        }

        @Override
        public void onDisposed() {
            AspLog.i(TAG,"onDisposed");
            if (listener != null) {
                listener.onDisposed();
            }
        }

        @Override
        public void onFirstFrameRendered(long time) {
            if (listener != null) {
                listener.onFirstFrameRendered(time);
            }
        }

        @Override
        public void onReconnect(int reason) {
            if (listener != null) {
                listener.onReconnect(reason);
            }
        }

        @Override
        public void onEngineError(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onEngineError(errorCode, errorMsg);
            }
        }

        /**
         * Before forwarding, a successful session triggers the clipboard sync and plugs in the
         * gamepads that are already connected.
         */
        @Override
        public void onSessionSuccess() {
            // 监听会话建立成功，执行粘贴板同步
            AspLog.i(TAG, "Sync clipboard data to guest os when session connection success");
            syncClipboardToGuest();

            // 检查并加入手柄设备
            attachExistingJoysticks(StreamView.this);

            if (listener != null) {
                listener.onSessionSuccess();
            }
        }

        @Override
        public void onPolicyUpdate(String policy) {
            if (listener != null) {
                listener.onPolicyUpdate(policy);
            }
        }
    }

    /**
     * Same indirection as EngineListenerProxy, for trace callbacks.
     */
    private class TraceListenerProxy implements IASPEngineTraceListener {

        private IASPEngineTraceListener listener = null;

        public void clear() {
            listener = null;
        }

        public void setListener(IASPEngineTraceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSendBizTrace(String uuid, String channelType, String bizType, int requestId, String extraInfo, boolean isSendSuccess) {
            if (listener != null) {
                listener.onSendBizTrace(uuid, channelType, bizType, requestId, extraInfo, isSendSuccess);
            }
        }

        @Override
        public void onSendTrace(String traceName, String traceInfo) {
            if (listener != null) {
                listener.onSendTrace(traceName, traceInfo);
            }
        }
    }

    /**
     * 重置按下位置记录.<br/>
     */
    private void resetTouchPosition() {
        // Clears the press record under the same lock the recording and checks use.
        synchronized (touchLock) {
            firstTouchX = -1;
            firstTouchY = -1;
            firstTouchTime = -1;
        }
    }

    /**
     * 设置是否按根视图位移变换触摸事件坐标.<br/>
     * @param enabled 是否启用
     */
    public void setTranslateMotionEvent(boolean enabled) {
        // When disabled, touches keep their raw coordinates even if the root view is translated.
        translateMotionEvent = enabled;
    }

    /**
     * 设置 StreamView 的缩放策略.<br/>
     *
     * @param type 缩放策略，缩放 StreamView 或 缩放 Content
     */
    public void scaleStreamVideo(ScaleType type) {
        // Scaling is applied only when the type changes. applyScaleType receives the new type
        // directly, because the field is updated only afterwards.
        AspLog.i(TAG, "scaleStreamVideo as " + type);
        if (scaleType != type) {
            applyScaleType(type);
        }
        scaleType = type;
    }

    /** Force send a key event.
     *
     * @param keyEvent
     * @return Whether key event is sent or not.
     */
    public boolean sendKeyEvent(KeyEvent keyEvent) {
        AspLog.i(TAG, "sendKeyEvent keyEvent: " + keyEvent);
        // Goes through the delegate, so the key is also copied to the group controller.
        return engineDelegate.sendKeyboardEvent(keyEvent);
    }

    /** 设置 StreamView 引擎监听器，用于监听系统行为.<br/>
     *
     * @param listener 引擎监听器
     */
    public void setASPEngineListener(IASPEngineListener listener) {
        // The listener is cached in the delegate and wrapped by the proxy, so it survives engine
        // rebuilds.
        engineDelegate.registerASPEngineListener(listener);
    }

    /** 设置 StreamView 引擎追踪监听器.<br/>
     *
     * @param listener 引擎追踪监听器
     */
    public void setASPEngineTraceListener(IASPEngineTraceListener listener) {
        engineDelegate.registerASPEngineTraceListener(listener);
    }

    /**
     * 是否开启了所有外接存储的支持.<br/>
     * @param enabled
     */
    public void setAllExtStorageEnabled(boolean enabled) {
        engineDelegate.setAllExtStorageEnabled(enabled);
    }

    /**
     * 设置键盘高度.<br/>
     * @param height 高度
     */
    public void setExtendKeyboardHeight(int height) {
        AspLog.i(TAG, "setExtendKeyboardHeight " + height);
        if (imeView != null) {
            imeView.setExtraHeight(height);
        }
    }

    /** Enable group control mode to relay message to group device.
     *
     * @param groupController
     */
    public void setGroupController(GroupController groupController) {
        // Attaching a controller copies the current state to it: resolution alignment, modes,
        // guest OS, video profile, sizes, rotation, IME type and the last clipboard text. Passing
        // null stops all relaying.
        this.groupController = groupController;
        // Sync user configurations to controller.
        if (groupController != null) {
            // These values come from the delegate cache, so a controller attached before any
            // engine exists still gets the intended settings.
            groupController.setAlignStreamResolutionWithSurfaceSize(engineDelegate.alignResolutionWithSurface);
            groupController.enableMouseMode(engineDelegate.mouseMode);
            groupController.enableDesktopMode(engineDelegate.desktopMode);
            groupController.setGuestOSType(engineDelegate.guestOsType);
            groupController.setVideoProfile(engineDelegate.targetRemoteWidth, engineDelegate.targetRemoteHeight,
                    engineDelegate.videoFps, null);
            groupController.setGroupControllerSize(remoteWidth, remoteHeight);
            groupController.setLocalWindowSize(screenWidth, screenHeight);
            groupController.setSurfaceRotation(surfaceRotation);
            groupController.setImeType(imeType);
            // The cached clipboard text may be null if nothing has been read or written yet.
            groupController.sendClipboardContent(0, 1, clipboardText);
        }
        if (imeView != null) {
            imeView.setGroupController(groupController);
        }
    }

    /** Set rotation of surface texture.
     *
     * @param rotation An integer of below value: {0, 1, 2, 3} which corresponds to Surface.ROTATION_0, Surface.ROTATION_90, etc.
     */
    public void setSurfaceRotation(int rotation) {
        // Ignored in surface mode. The stored value changes the aspect calculation and the texture
        // transform, but only at the next applyScaleType or onLayout.
        if (!textureMode) {
            return;
        }
        surfaceRotation = rotation;
        if (engine != null) {
            engine.setSurfaceRotation(rotation);
        }
        if (groupController != null) {
            groupController.setSurfaceRotation(rotation);
        }
    }

    /** Set video profile, such as width, height and fps.
     *
     * Note, 0 means automatically accomodate to screen size.
     *
     * @param width
     * @param height
     * @param fps
     */
    public void setVideoProfile(int width, int height, int fps, IRemoteResult callback) {
        // Marks the profile as set so applyCachedSettings pushes it even with zero sizes. Example:
        // (0, 1080, 30) turns on alignment with the surface size.
        videoProfileSet = true;

        // Only automatic resolution changes is allowed if either width or height is set to 0.
        if ((width == 0) || (height == 0)) {
            engineDelegate.setAlignStreamResolutionWithSurfaceSize(true);
        } else {
            engineDelegate.setAlignStreamResolutionWithSurfaceSize(false);
        }
        // The delegate method repeats the same alignment decision and applies the profile now if
        // an engine exists.
        engineDelegate.setVideoProfile(width, height, fps, callback);
    }

    /**
     * 软键盘关闭后是否主动拉起软键盘.<br/>
     * @param proactivelyShowIME
     */
    public void shouldProactivelyShowIME(boolean proactivelyShowIME) {
        // Does nothing if the IME view is missing.
        AspLog.i(TAG, "shouldProactivelyShowIME " + (imeView != null));
        if (imeView != null) {
            imeView.setProactivelyShowIME(proactivelyShowIME);
        }
    }

    /**
     * 弹出软键盘.<br/>
     */
    public void showSoftKeyBoard() {
        AspLog.i(TAG, "showSoftKeyBoard " + (imeView != null));
        if (imeView != null) {
            imeView.showSoftKeyboard();
        }
    }

    /** 注册内容视图监听器，用于监听 AG 和 Video Surface 可用性变化.<br/>
     * @param listener 内容视图监听器
     */
    public void registerContentViewListener(IContentViewListener listener) {
        // Only one content listener is kept; registering replaces the previous one.
        contentViewListener = listener;
    }

    public void unregisterContentViewListener() {
        contentViewListener = null;
    }

    public void unregisterExtGestureListener(IGestureListener listener) {
        // Clears the current external gesture listener whatever the argument is.
        extGestureListener = null;
    }

    public void registerExtGestureListener(IGestureListener listener) {
        extGestureListener = listener;
    }

    /** 注册视图配置变化监听器.<br/>
     * @param listener 视图配置变化监听器
     */

    public void registerConfigurationChangeListener(IViewConfigurationChangeListener listener) {
        // Only one configuration listener is kept, and removeConfigurationChangeListener clears it
        // whatever the argument is.
        configChangeListener = listener;
    }

    /** 取消注册视图配置变化监听器.<br/>
     *
     * @param listener 视图配置变化监听器
     */
    public void removeConfigurationChangeListener(IViewConfigurationChangeListener listener) {
        configChangeListener = null;
    }

    /**
     * 释放光标接管，切换回客户端鼠标模式.<br/>
     */
    public void releaseRelativeMouseMode() {
        // Returns to client mode without clearing the capture requests, so the next
        // updateRelativeMouse, for example on the next touch, may capture again.
        AspLog.i(TAG, "release relative mouse mode, enable: " + (clipCursorActive || relativeMouseRequested)
                + ", force close: " + forceCloseRelativeMouse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (engine != null) {
                engine.setMouseModeType(ASPMouseMode.MOUSE_MODE_CLIENT);
            }
            releasePointerCapture();
        }
    }

    /**
     * 恢复视图的缩放与位移.<br/>
     */
    public void restoreTransform() {
        // Undoes pinch zoom and pan, then applies the current scale type again so fitted content
        // returns to its fitted size.
        AspLog.i(TAG, "Restore view transform");
        viewContainer.setScaleX(1.0f);
        viewContainer.setScaleY(1.0f);
        // savedTranslateX and Y hold the position recorded after the last applyScaleType run.
        viewContainer.setX(savedTranslateX);
        viewContainer.setY(savedTranslateY);

        applyScaleType(scaleType);
    }

    /**
     * 重新将当前引擎与 StreamView 关联.<br/>
     */
    public synchronized void resumeASPEngine() {
        // Re-attaches the current engine's surfaces, listeners and cached settings, then calls
        // rebind. Unlike bindASPEngine it does not touch the touch helper, the IME view or the
        // rotation.
        AspLog.i(TAG, "resume asp engine");
        if (engine == null) {
            AspLog.e(TAG, "resume asp engine error.");
            return;
        }
        if (textureMode) {
            engine.setTextureView(textureView, agTextureView);
            engine.setTextureSurface(videoSurface);
            engine.setAgTextureSurface(agSurface);
        } else {
            AspLog.i(TAG, "set ag surface: " + agSurfaceView + ", video surface: " + streamSurfaceView);
            engine.setAgSurface(agSurfaceView);
            engine.setSurface(streamSurfaceView);
        }
        engine.registerResolutionUpdateListener(resolutionListener);
        engine.registerClipboardListener(clipboardListener);
        engine.registerClipCursorListener(clipCursorListener);
        engine.registerGestureListener(gestureListener);
        engine.registerVideoSurfaceHandler(surfaceHandler);
        ASPEngineDelegate.applyCachedSettings(engineDelegate);
        engine.rebind();
    }

    /** 模拟鼠标单击（按下并抬起）.<br/>
     *
     * @param leftClick true ：左键；false : 右键
     * @return 是否发送成功
     */
    public boolean simulateMouseClick(boolean leftClick) {
        // A press followed by a release at position -1. The release is sent only if the engine
        // accepted the press, and the release result is what is returned.
        AspLog.i(TAG, "simulateMouseClick left: " + leftClick);
        boolean eventSent = false;
        if (engine != null) {
            final int positionX = -1;
            final int positionY = -1;
            final int wheelDelta = 0;
            // BUTTON_PRIMARY is the left button and BUTTON_SECONDARY the right; the value is
            // passed as both button arguments.
            final int mouseButtons = leftClick ? MotionEvent.BUTTON_PRIMARY : MotionEvent.BUTTON_SECONDARY;
            final int actionDown = 11;
            final int actionUp = 12;
            eventSent = engine.sendMouseEvent(positionX, positionY, wheelDelta, wheelDelta, actionDown, mouseButtons, mouseButtons);
            if (groupController != null) {
                groupController.sendMouseEvent(positionX, positionY, wheelDelta, wheelDelta, actionDown, mouseButtons, mouseButtons);
            }
            // The group copy of the press is sent even if the engine refused it, but the group
            // release only follows an accepted press.
            if (eventSent) {
                eventSent = engine.sendMouseEvent(positionX, positionY, wheelDelta, wheelDelta, actionUp, mouseButtons, mouseButtons);
                if (groupController != null) {
                    groupController.sendMouseEvent(positionX, positionY, wheelDelta, wheelDelta, actionUp, mouseButtons, mouseButtons);
                }
            }
        }
        return eventSent;
    }

    /** Start streaming with givn parameters.
     *
     * Supported keys are listed below:<br>
     *   〈ul〉
     *     〈li〉id: desktop/application id〈/li〉
     *     〈li〉ticket: desktop connection ticket〈/li〉
     *     〈li〉vpc: use vpc or public endpoint〈/li〉
     *     〈li〉host: attachment address of IP connection〈/li〉
     *     〈li〉port: port number of IP connection〈/li〉
     *     〈li〉token: token of IP connection〈/li〉
     *     〈li〉rtc: whether prefer RTC or desktop will use RTC for transport〈/li〉
     *     〈li〉vdagent: whether vda agent is running or not〈/li〉
     *     〈li〉tls: whether enable TLS〈/li〉
     *   〈/ul〉
     * @param parameterBundle
     */
    public synchronized void start(Bundle parameterBundle) {
        // Reads the connection options, builds a new engine or reuses the current one, registers
        // the view's listeners, then either starts now or defers until both textures exist.
        AspLog.i(TAG, "Start");
        // A null bundle is logged and ignored; no engine is built.
        if (parameterBundle == null) {
            AspLog.e(TAG, "Can not start streaming without specifying any stream parameter!");
            return;
        }

        // Records the start time in DeviceUtils.mInitTime.
        DeviceUtils.mInitTime = SystemClock.uptimeMillis();

        boolean enableVDAgentCheck = parameterBundle.getBoolean(CONFIG_ENABLE_VDAGENT_CHECK);
        boolean rtcEnabled = parameterBundle.getBoolean(CONFIG_PREFER_RTC_TRANSPORT);
        boolean alignSystemMaxSupportedVideoResolution
                = parameterBundle.getBoolean(CONFIG_ALIGN_SYSTEM_MAX_VIDEO_RESOLUTION, false);
        int clientType = parameterBundle.getInt(CONFIG_CLIENT_TYPE, 0);
        // The OSType key has no default, so this is null when it is missing; the later isEmpty
        // checks treat null and empty the same way.
        guestOsType = parameterBundle.getString("OSType");
        this.clientType = AspClientType.forValue(clientType);

        boolean shouldRebuildEngine = false;

        touchX = 0;
        touchY = 0;

        // The engine is reused unless the vdagent or rtc flag changed. Example: engine built with
        // rtc=true, new bundle rtc=false, so the old engine is stopped, not disposed, and a new
        // one is built.
        if (engine != null) {
            if ((vdAgentEnabled != enableVDAgentCheck) || (this.rtcEnabled != rtcEnabled)) {
                engine.stop();

                vdAgentEnabled = enableVDAgentCheck;
                this.rtcEnabled = rtcEnabled;
                shouldRebuildEngine = true;
            }
        } else {
            vdAgentEnabled = enableVDAgentCheck;
            this.rtcEnabled = rtcEnabled;
            shouldRebuildEngine = true;
        }

        boolean enableGlCursor = parameterBundle.getBoolean(CONFIG_ENABLE_GL_CURSOR, false);

        // The helper is created only once, so the GL cursor flag only matters on the first start
        // of this view.
        if (touchHelper == null) {
            touchHelper = new TouchHelper(StreamView.this, enableGlCursor);
        }

        // Read before building so the builder and setToQualityFirst see the same value.
        orientationChangeEnabled = parameterBundle.getBoolean(CONFIG_ENALBE_SCREEN_ORIENTATION_CHANGE, true);

        if (shouldRebuildEngine) {
            // The builder reads the vdagent and RTC flags from the bundle again; they equal the
            // cached fields, which every build sets.
            engine = engineBuilder
                    .enableVDAgentCheck(parameterBundle.getBoolean(CONFIG_ENABLE_VDAGENT_CHECK))
                    .enableRTC(parameterBundle.getBoolean(CONFIG_PREFER_RTC_TRANSPORT))
                    .takePermissionReq(parameterBundle.getBoolean(CONFIG_TAKE_PERMISION_REQ, true))
                    .setAlignSystemMaxSupportedVideoResolution(alignSystemMaxSupportedVideoResolution)
                    .enableGlCursor(enableGlCursor)
                    .enableScreenOrientation(orientationChangeEnabled)
                    .useWYPlayer(useWYPlayer)
                    .build(getContext());
            AspLog.i(TAG, "mUseWYPlayer: " + useWYPlayer + ",mEngine:" + engine);
            // Cache guest os type in the delegate.
            if(!TextUtils.isEmpty(guestOsType)){
                this.engineDelegate.setGuestOSType(guestOsType);
            }

            // The media player is set on the new engine before surfaces and listeners are
            // attached.
            ASPEngineDelegate.applyMediaStreamPlayer(engineDelegate);
            if (textureMode) {
                engine.setTextureView(textureView, agTextureView);
                engine.setTextureSurface(videoSurface);
                engine.setAgTextureSurface(agSurface);
            } else {
                AspLog.i(TAG, "set ag surface: " + agSurfaceView + ", video surface: " + streamSurfaceView);
                engine.setAgSurface(agSurfaceView);
                engine.setSurface(streamSurfaceView);
            }
            // Register listeners for external use and internal functionality.
            engine.registerResolutionUpdateListener(resolutionListener);
            engine.registerClipboardListener(clipboardListener);
            engine.registerClipCursorListener(clipCursorListener);
            engine.registerGestureListener(gestureListener);
            engine.registerVideoSurfaceHandler(surfaceHandler);
            // The touch helper and the IME view are pointed at the new engine before cached
            // settings are replayed.
            touchHelper.setEngine(engine);
            imeView.setEngine(engine);
            // Replays everything cached in the delegate: profile, modes, listeners, channels and
            // VPN.
            ASPEngineDelegate.applyCachedSettings(engineDelegate);
        } else {
            // A reused engine takes up again the listeners and the IME view that stop() released.
            engine.registerResolutionUpdateListener(resolutionListener);
            // The reused-engine branch does not register the clip cursor listener again, and it
            // does not replay cached settings.
            engine.registerClipboardListener(clipboardListener);
            engine.registerGestureListener(gestureListener);
            engine.registerVideoSurfaceHandler(surfaceHandler);
            imeView.setEngine(engine);
        }

        // If textureMode is enabled and surface textures are not yet available,
        // defer engine start until both surfaces are available.
        if (textureMode && (!textureAvailable || !agTextureAvailable)) {
            // In texture mode the connection waits until both textures exist; the texture
            // callbacks call startPendingIfReady, which runs doStartEngine.
            AspLog.i(TAG, "start deferred: waiting for surface texture available, textureAvailable=" + textureAvailable
                    + ", agTextureAvailable=" + agTextureAvailable);
            // The bundle is stored so the deferred start uses the same parameters. A later start
            // call replaces it.
            pendingStartBundle = parameterBundle;
            pendingStart = true;
            return;
        }

        doStartEngine(parameterBundle);
    }

    /**
     * Does the real connection. It clears the pending state, sets the start-time options, builds a
     * ticket or IP config depending on whether the ticket key is present, and reports the
     * rotation.
     */
    private synchronized void doStartEngine(Bundle parameterBundle) {
        pendingStart = false;
        pendingStartBundle = null;

        // Reads the field once into a local and returns early without an engine; the start calls
        // below use the field directly.
        IASPEngine eng = engine;
        if (eng == null) {
            AspLog.w(TAG, "doStartEngine: engine is null");
            return;
        }
        // 设置是否由 SDK 加载 cpd 后启动
        eng.enableSDKLoadCpdToStart(cpdLoadOnStart);
        // The default is true, matching the default of the constant's key.
        eng.disableOrientationCloudControl(parameterBundle.getBoolean(CONFIG_DISABLE_ORIENTATION_CLOUD_CONTROL, true));
        eng.enableStatistics(parameterBundle.getBoolean(CONFIG_ENABLE_STATISTICS), parameterBundle.getBoolean(CONFIG_ENABLE_GUEST_INFO));
        // The presence of the ticket key alone selects this branch, even if its value is null.
        if (parameterBundle.containsKey(CONFIG_CONNECTION_TICKET)) {
            ConnectionConfig config = new ConnectionConfig();
            config.id = parameterBundle.getString(CONFIG_DESKTOP_ID);
            config.connectionTicket = parameterBundle.getString(CONFIG_CONNECTION_TICKET);
            config.useVPC = parameterBundle.getBoolean(CONFIG_USE_VPC);
            config.type = clientType;
            config.user = parameterBundle.getString(CONFIG_USER, "");
            config.uuid = parameterBundle.getString(CONFIG_UUID, "");
            engine.start(config);
        } else {
            IPConnectionConfig ipConnectionConfig = new IPConnectionConfig();
            ipConnectionConfig.host = parameterBundle.getString(CONFIG_HOST_ADDRESS);
            ipConnectionConfig.port = parameterBundle.getString(CONFIG_PORT);
            // The same port string fills udpPort as well.
            ipConnectionConfig.udpPort = parameterBundle.getString(CONFIG_PORT);
            ipConnectionConfig.token = parameterBundle.getString(CONFIG_TOKEN);
            ipConnectionConfig.enableTls = parameterBundle.getBoolean(CONFIG_USE_TLS);
            ipConnectionConfig.uuid = parameterBundle.getString(CONFIG_UUID, "");
            ipConnectionConfig.type = clientType;
            engine.start(ipConnectionConfig);
        }
        // The current rotation is sent after start so the new session begins with the right
        // orientation.
        if (windowManager != null) {
            lastRotation = windowManager.getDefaultDisplay().getRotation();
            notifyScreenRotation(lastRotation);
        }
    }

    /** Stop streaming.
     *
     */
    public synchronized void stop() {
        // Stops the engine but keeps the reference, so the next start may reuse it if the vdagent
        // and rtc flags are unchanged.
        AspLog.i(TAG, "StreamView Stop");
        // Cancel any pending operations
        pendingResume = false;
        pendingStart = false;
        pendingStartBundle = null;
        // Pending start and resume are cancelled first, so a texture callback arriving later
        // cannot restart a stopped engine.
        IASPEngine eng = engine;
        if (eng != null) {
            eng.stop();
            // Resetting the remote size makes applyScaleType do nothing until a new resolution
            // arrives.
            remoteWidth = -1;
            remoteHeight = -1;
            touchHelper.release();
            imeView.release();
            // Only the clipboard, resolution, gesture and surface-handler listeners are removed;
            // the clip cursor listener and the input-device listener stay registered.
            eng.unregisterClipboardListener(clipboardListener);
            eng.unregisterResolutionUpdateListener(resolutionListener);
            eng.unregisterGestureListener(gestureListener);
            eng.unregisterVideoSurfaceHandler(surfaceHandler);
        }
    }

    /**
     * All bits of one mask must be present. Example: a keyboard shares only the button class bit
     * with SOURCE_GAMEPAD, so it does not count as a gamepad.
     */
    private synchronized boolean isJoystickSource(int sources) {
        return (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK));
    }

    /**
     * Locks the view, the same monitor addJoystick holds as a synchronized method, so plug and
     * unplug for one id are never interleaved.
     */
    private static void removeJoystick(StreamView streamView, int deviceId) {
        synchronized (streamView) {
            if (streamView.engine != null && streamView.joystickIds.contains(deviceId)) {
                streamView.engine.sendJoystickUnplug(deviceId);
                streamView.joystickIds.remove(deviceId);
            }
        }
    }

    /**
     * Records whether the stick is deflected, then sends the motion to the engine, falling back to
     * the superclass if the engine does not take it.
     */
    private boolean doJoystick(MotionEvent motionEvent) {
        // 记录摇杆是否处于明显偏移状态，用于丢弃重复的十字键事件
        float axisX = motionEvent.getAxisValue(MotionEvent.AXIS_X);
        // Comparing the squared length with 0.09 means a deflection of at least 0.3. Example:
        // X=0.2 and Y=0.25 give 0.1025, so the stick counts as active.
        float axisY = motionEvent.getAxisValue(MotionEvent.AXIS_Y);
        float sqMagnitude = axisX * axisX + axisY * axisY;
        joystickActive = sqMagnitude >= 0.09;
        return engine.sendJoystickMotionEvent(motionEvent.getDeviceId(), motionEvent)
                || super.onGenericMotionEvent(motionEvent);
    }

    // Add a joystick when it is connected.
    private synchronized void addJoystick(int deviceId) {
        // Without an engine nothing is recorded, so a later session's attachExistingJoysticks can
        // still plug the device.
        if (engine != null && !joystickIds.contains(deviceId)) {
            engine.sendJoystickPlugin(deviceId);
            joystickIds.add(deviceId);
        }
    }

    /**
     * 以两指手势中心点为支点进行缩放.<br/>
     *
     * @param newScaleX 横坐标缩放比例
     * @param newScaleY 纵坐标缩放比例
     * @param cx        两指手势中心点X坐标
     * @param cy        两指手势中心点Y坐标
     */
    private static void applyScaleAtPivot(StreamView streamView, float newScaleX, float newScaleY, float cx, float cy) {
        // Applies a zoom around the gesture centre. In fit mode it keeps the container's current
        // X/Y scale ratio, clamps each axis to its fit bound and 5, updates the margins, then
        // shifts the container so the point under the fingers stays put.
        streamView.currentScaleX = newScaleX;
        streamView.currentScaleY = newScaleY;
        if (streamView.scaleType == ScaleType.FIT_STREAM_CONTENT) {
            // The aspect ratio uses the unrotated remote size, unlike applyScaleType, which swaps
            // it for 90 and 270 degree rotations.
            float aspectRatio = streamView.remoteWidth * 1.0f / streamView.remoteHeight;
            float viewAspectRatio = streamView.getWidth() * 1.0f / streamView.getHeight();
            // 保持当前的横纵缩放比例
            if (viewAspectRatio > aspectRatio) {
                // When the view is wider than the content, X leads and Y is derived from it.
                // Example: a container at 0.8 x 1.0 zoomed to X=1.6 gives Y = 1.6 / 0.8 = 2.0.
                streamView.currentScaleY = streamView.currentScaleX / (streamView.viewContainer.getScaleX()/streamView.viewContainer.getScaleY());
            } else {
                streamView.currentScaleX = (streamView.viewContainer.getScaleX()/streamView.viewContainer.getScaleY()) * streamView.currentScaleY;
            }
        }
        // 缩放范围控制
        streamView.currentScaleX = Math.min(Math.max(streamView.currentScaleX, fitScaleX), 5f);
        streamView.currentScaleY = Math.min(Math.max(streamView.currentScaleY, fitScaleY), 5f);
        // The margins are updated before the translation so applyTranslation's centring sees the
        // new values.
        streamView.updateHorizontalMargin(streamView.currentScaleX);
        streamView.updateVerticalMargin(streamView.currentScaleY);
        // Scaling happens around the view centre, so a point at distance d from it moves by (new -
        // old) * d. Example: width 1000, cx=700, scale 1 to 2, X=0 gives 200, so the container
        // moves to -200 and the point at 700 stays under the fingers.
        float translateX = (streamView.currentScaleX - streamView.viewContainer.getScaleX())
                * (cx - streamView.getWidth() / 2.0f) - streamView.viewContainer.getX();
        float translateY = (streamView.currentScaleY - streamView.viewContainer.getScaleY())
                * (cy - streamView.getHeight() / 2.0f) - streamView.viewContainer.getY();
        streamView.viewContainer.setX(-translateX);
        streamView.viewContainer.setY(-translateY);
        // Scale is set after position; both use the values computed from the old scale above.
        streamView.viewContainer.setScaleX(streamView.currentScaleX);
        streamView.viewContainer.setScaleY(streamView.currentScaleY);
        AspLog.i(TAG, "setScale sx " + streamView.currentScaleX + " sy " + streamView.currentScaleY + " cx " + cx + " cy " + cy
                + " translateX " + (-translateX) + " translateY " + (-translateY));
    }

    /**
     * 按两指手势位移移动视图，并限制在边界内.<br/>
     *
     * @param tx 横坐标位移
     * @param ty 纵坐标位移
     */
    private static void applyTranslation(StreamView streamView, float tx, float ty) {
        // Adds the pan delta and clamps each axis. Content larger than the screen may move by half
        // the excess around its centre, and smaller content is centred.
        float x = streamView.viewContainer.getX();
        float y = streamView.viewContainer.getY();
        x += tx;
        y += ty;
        float height;
        // The container's scaled width. If it exactly equals the target remote width, the
        // horizontal position snaps back to the saved one.
        float width = streamView.getWidth() * streamView.viewContainer.getScaleX();
        // 宽度等于目标远程宽度时恢复原位置
        if (width == streamView.engineDelegate.targetRemoteWidth) {
            x = streamView.savedTranslateX;
        } else if (width > streamView.screenWidth) {
            // Example: scaled width 1620 on a 1080 screen leaves 540 of excess, so x may range
            // over savedTranslateX ± 270.
            float needControlWidth = width - streamView.screenWidth;
            if ((x - streamView.savedTranslateX) < -needControlWidth/2) {
                x = streamView.savedTranslateX - needControlWidth/2;
            }
            if ((x - streamView.savedTranslateX) > needControlWidth/2) {
                x = streamView.savedTranslateX + needControlWidth/2;
            }
        } else {
            // 默认居中
            x = (streamView.screenWidth - width) / 2 - streamView.horizontalMargin;
        }
        streamView.viewContainer.setX(x);
        AspLog.i(TAG, "setXY x " + x + " screenWidth " + streamView.screenWidth + " realWidth " + width
                + " viewWidth " + streamView.getWidth() + " mTargetRemoteWidth " + streamView.engineDelegate.targetRemoteWidth);
        // 高度同上
        height = streamView.getHeight() * streamView.viewContainer.getScaleY();
        if (height == streamView.engineDelegate.targetRemoteHeight) {
            y = streamView.savedTranslateY;
        } else if (height > streamView.screenHeight) {
            // Unlike the horizontal clamp, the vertical range is centred on 0 rather than on
            // savedTranslateY.
            float needControlHeight = height - streamView.screenHeight;
            if (y < -needControlHeight/2) {
                y = -needControlHeight/2;
            }
            if (y > needControlHeight/2) {
                y = needControlHeight/2;
            }
        } else {
            // Example: screen height 1000 and view height 1000 at scale 0.8 give (1000 - 800) / 2
            // - 100 = 0, because scaling around the centre already leaves a 100 pixel margin.
            y = (streamView.screenHeight - height) / 2 - streamView.verticalMargin;
        }
        streamView.viewContainer.setY(y);
        AspLog.i(TAG, "setXY  y " + y + " screenHeight " + streamView.screenHeight + " realHeight " + height + " viewHeight " + streamView.getHeight() + " mTargetRemoteHeight " + streamView.engineDelegate.targetRemoteHeight);
    }

    /**
     * Zoomed height in screen pixels; onTranslate uses it to decide whether panning is possible.
     */
    private static float getRealHeight(StreamView streamView) {
        return streamView.getHeight() * streamView.viewContainer.getScaleY();
    }

    private static float getRealWidth(StreamView streamView) {
        return streamView.getWidth() * streamView.viewContainer.getScaleX();
    }

    /**
     * The margin is half the width lost to scaling. Example: width 1000 at scale 0.8 gives 100,
     * and a scale above 1 gives a negative margin.
     */
    private void updateHorizontalMargin(float newScale) {
        int oldHorizontalMargin = horizontalMargin;
        horizontalMargin = (int)((getWidth() - (getWidth() * newScale)) / 2);
        AspLog.i(TAG, "Horizontal margin from " + oldHorizontalMargin + " to " + horizontalMargin);
    }

    /**
     * Same as the horizontal margin but on the height.
     */
    private void updateVerticalMargin(float newScale) {
        int oldVerticalMargin = verticalMargin;
        verticalMargin = (int)((getHeight() - (getHeight() * newScale)) / 2);
        AspLog.i(TAG, "Vertical margin from " + oldVerticalMargin + " to " + verticalMargin);
    }

    /**
     * Computes the container scale for the given type. Fill mode uses 1 on both axes. Fit mode
     * shrinks the axis where the view's aspect ratio exceeds the remote's and makes that value the
     * pinch-zoom lower bound.
     */
    private void applyScaleType(ScaleType type) {

        float sx = 1.0f;
        float sy = 1.0f;

        float effectiveWidth = getWidth();
        float effectiveHeight = getHeight();
        AspLog.i(TAG, "view width " + effectiveWidth + " view height " + effectiveHeight
                + " remote width " + remoteWidth + " remote height " + remoteHeight);
        // With any size of 0 or less, nothing changes: the fit bounds and the container keep their
        // old values.
        if ((effectiveWidth <= 0) || (effectiveHeight <= 0) || (remoteWidth <= 0) || (remoteHeight <= 0)) {
            // 不修改
            AspLog.w(TAG, "Cannot caculate scale factor due to bad view dimension " + effectiveWidth + ", " + effectiveHeight
                    + ", " + remoteWidth + ", " + remoteHeight);
        } else {
            // Both bounds go back to 1 before fit mode lowers one of them, so switching to fill
            // mode removes the zoom-out limit.
            fitScaleX = 1.0f;
            fitScaleY = 1.0f;
            if (type == ScaleType.FIT_STREAM_CONTENT) {
                float remoteAspectRatio = remoteWidth * 1.0f / remoteHeight;
                // For 90 and 270 degree surface rotation the remote ratio is inverted, since the
                // texture shows the stream turned sideways.
                if ((surfaceRotation == Surface.ROTATION_90) || (surfaceRotation == Surface.ROTATION_270)) {
                    remoteAspectRatio = remoteHeight * 1.0f / remoteWidth;
                }
                float viewAspectRatio = effectiveWidth * 1.0f / effectiveHeight;

                AspLog.i(TAG, "StreamView aspect ratio " + viewAspectRatio + " VS remote window aspect ratio " + remoteAspectRatio);

                // Example: view 2000x1000 (ratio 2) and remote 1600x1000 (ratio 1.6) give an
                // expected width of 1600, so sx=0.8, fitScale and fitScaleX become 0.8, and
                // horizontalMargin becomes 200.
                if (viewAspectRatio > remoteAspectRatio) {
                    // 横向缩小
                    int expectWidth = (int) (effectiveHeight * remoteAspectRatio);
                    AspLog.i(TAG, "Expect width " + expectWidth);
                    sx = expectWidth * 1.0f / effectiveWidth;

                    fitScale = sx;
                    fitScaleX = sx;

                    updateHorizontalMargin(sx);
                } else {
                    // 纵向缩小
                    int expectHeight = (int) (effectiveWidth / remoteAspectRatio);
                    AspLog.i(TAG, "Expect height " + expectHeight);
                    // Example: view 1000x1000 and remote 2000x1000 give an expected height of 500,
                    // so sy=0.5 and the vertical margin is 250.
                    sy = expectHeight * 1.0f / effectiveHeight;

                    fitScale = sy;
                    fitScaleY = sy;

                    updateVerticalMargin(sy);
                }
            }
            AspLog.i(TAG, "Calculate scale factor x " + sx + " y " + sy);
            final float finalScaleX = sx;
            final float finalScaleY = sy;
            // The scale is applied in a posted runnable, so it takes effect after the current
            // layout pass. The container position at that moment is saved as the baseline for
            // panning and restoring.
            post(new Runnable() {
                @Override
                public void run() {
                    viewContainer.setScaleX(finalScaleX);
                    viewContainer.setScaleY(finalScaleY);
                    savedTranslateX = viewContainer.getX();
                    savedTranslateY = viewContainer.getY();
                }
            });
        }
    }

    // 初始化视图与资源
    private void initViews(Context context) {
        AspLog.i(TAG, "aspengine-ui version code: 1");
        AspLog.i(TAG, "aspengine-ui version name: 3.2.2026051801");

        // initViews returns early if there is no inflater, leaving every view field null.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (layoutInflater == null) {
            AspLog.e(TAG, "Unable to init view due to null reference of LayoutInflater!!!");
            return;
        }
        // The layout supplies the overlay and stream SurfaceViews, the two TextureViews, the
        // container and the IME view that are looked up by id below.
        layoutInflater.inflate(R.layout.stream_view, this, true);
        agSurfaceView = findViewById(R.id.ag_surface_view);
        // 将 agSurfaceView 的 surface 置于 streamSurfaceView 之上
        agSurfaceView.setZOrderMediaOverlay(true);
        // 透明背景
        agSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        streamSurfaceView = findViewById(R.id.stream_surface_view);

        textureView = findViewById(R.id.texture_surface_view);
        agTextureView = findViewById(R.id.texture_ag_view);
        // New views start in SurfaceView mode; the texture listeners are attached only when
        // enableTextureView(true) is called.
        enableTextureView(false);

        // Capture all touch events in viewContainer
        viewContainer = findViewById(R.id.view_container);

        // The builder is created once per view and reused for every rebuild in start.
        engineBuilder = new IASPEngine.Builder();

        // 获取WindowManager
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕信息
        if (windowManager != null) {
            // Display size is the starting screen size until the first full onLayout replaces it
            // with this view's bounds.
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }

        // The null handler means device callbacks arrive on the thread that registered, which is
        // the one that created the view; dispose unregisters it.
        inputManager = (InputManager)context.getSystemService(Context.INPUT_SERVICE);
        inputManager.registerInputDeviceListener(inputDeviceListener, null);

        // Touches are read on the container, the view that is scaled and panned.
        viewContainer.setOnTouchListener(touchListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 指针被捕获时，将鼠标事件直接发送给引擎
            setOnCapturedPointerListener(new OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent event) {
                    AspLog.d(TAG, "onCapturedPointer: " + event);
                    // Without an engine, captured events are still consumed because the result
                    // stays true.
                    boolean eventSent = true;
                    if (engine != null) {
                        eventSent = engine.sendMouseEvent(event, false);
                    }
                    return eventSent;
                }
            });
        }

        // 监听剪贴板的变化
        AspLog.i(TAG, "addClipboardListener");
        if (getContext() != null) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // One clipboard listener per view, kept in a field so dispose can remove exactly this
            // instance.
            if (clipChangedListener == null) {
                clipChangedListener = new ClipboardChangeListener(this);
            }
            if (clipboardManager != null) {
                AspLog.i(TAG, "Trying to add PrimaryClipChangedListener");
                try {
                    clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
                } catch (Exception e) {
                    AspLog.e(TAG, "Failed to addPrimaryClipChangedListener due to " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                AspLog.w(TAG, "Unable to add PrimaryClipChangedListener due to CLIPBOARD service not exists!!!");
            }
        }

        imeView = findViewById(R.id.ime_view);
        // When the IME view gains focus, pointer capture is forced off so typing is not grabbed by
        // the stream. When it loses focus, capture may resume and the StreamView takes focus back.
        imeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AspLog.d(TAG, "onFocusChange focus: " + hasFocus + ", v: " + v);
                if (!hasFocus) {
                    forceCloseRelativeMouse = false;
                    requestFocus();
                } else {
                    forceCloseRelativeMouse = true;
                }
                updateRelativeMouse(StreamView.this);
            }
        });
        // 非大屏设备开启手势
        if (!DeviceUtils.isBigScreen(context)) {
            // Devices that DeviceUtils does not report as big screens start with desktop gestures
            // on; the delegate caches this until an engine exists.
            enableDesktopGesture(true);
        }

        AspLog.i(TAG, "Init view complete.");
    }

    /**
     * 云应用引擎代理.<br/>
     * 用于缓存即将和 {@link com.aliyun.wuying.aspsdk.aspengine.IASPEngine} 关联的配置项
     */
    public class ASPEngineDelegate {
        // 目标远程桌面屏幕宽高
        private int targetRemoteWidth = -1;
        /**
         * Target stream size; -1 means no profile has been set. Zero means alignment with the
         * surface, and applyTranslation snaps the position back when the zoomed size equals it.
         */
        private int targetRemoteHeight = -1;
        // 目标视频帧率
        private int videoFps = 30;
        // 是否静音
        private boolean muted = false;

        // 云端屏幕缩放
        private int cloudScreenScale = -1;
        /**
         * Callback passed along with the cached video profile each time it is replayed.
         */
        private IRemoteResult videoProfileResult = null;
        /**
         * The mouse mode requested through enableMouseMode; applyMouseMode replays it, and the
         * touch listener checks it for multi-pointer and touchpad handling.
         */
        private boolean mouseMode = false;
        private boolean desktopMode = true;
        private boolean desktopGesture = false;
        private String guestOsType = "";
        /**
         * Null until setClientInfo is called; setClientInfoCached sends it as is.
         */
        private String clientInfo;
        /**
         * True by default. setVideoProfile sets it from whether either size is 0, and it is
         * replayed to the engine and the group.
         */
        private boolean alignResolutionWithSurface = true;
        private boolean allExtStorageEnabled = true;

        /**
         * When null, the view's useWYPlayer flag stays true for the next build.
         */
        private MediaStreamPlayer mediaStreamPlayer = null;

        /**
         * Listeners cached here are registered with each new or rebound engine in
         * applyCachedSettings.
         */
        private IASPEngineListener engineListener = null;
        private IASPEngineTraceListener traceListener = null;
        private IStatisticsListener statisticsListener = null;
        private IResolutionUpdateListener resolutionUpdateListener = null;
        private IOrientationUpdateListener orientationListener = null;
        private IRuntimeStatusInspector runtimeStatusInspector = null;
        private IRequestSystemPermissionListener systemPermissionListener = null;
        private IDeviceChangeListener deviceChangeListener = null;
        private ExtDeviceListener extDeviceListener = null;
        private INetworkDetectionListener networkDetectionListener = null;
        private IWindowViewListener windowViewListener = null;
        private IFileTransferListener fileTransferListener = null;

        // 数据通道
        private ArrayList<DataChannel> cachedDataChannels = new ArrayList<>();
        /**
         * Channels added while no engine existed. applyCachedSettings adds them to the engine, and
         * dispose removes them from it.
         */
        private ArrayList<LyncChannel> cachedLyncChannels = new ArrayList<>();

        // VPN
        private String vpnHost;
        /**
         * VPN options, pushed to the engine in applyCachedSettings even when they are still null.
         */
        private String vpnUser;
        private String vpnPassword;
        private String vpnParam;

        /**
         * Replays every cached setting on the view's current engine, with each step checking the
         * engine again. It runs from bindASPEngine, resumeASPEngine and start when a new engine is
         * built.
         */
        static void applyCachedSettings(ASPEngineDelegate engineDelegate) {
            if (engineDelegate.getStreamView().engine != null) {
                // The profile is pushed when both sizes are positive or when the view-level
                // setVideoProfile was called. Example: -1/-1 with no call is skipped, so the
                // engine keeps its own default.
                if (((engineDelegate.targetRemoteWidth > 0 && engineDelegate.targetRemoteHeight > 0)
                        || (engineDelegate.getStreamView().videoProfileSet))) {
                    engineDelegate.getStreamView().engine.setVideoProfile(
                            engineDelegate.targetRemoteWidth, engineDelegate.targetRemoteHeight, engineDelegate.videoFps,
                            engineDelegate.videoProfileResult);
                    if (engineDelegate.getStreamView().groupController != null) {
                        engineDelegate.getStreamView().groupController.setVideoProfile(
                                engineDelegate.targetRemoteWidth, engineDelegate.targetRemoteHeight, engineDelegate.videoFps,
                                engineDelegate.videoProfileResult);
                    }
                }
            }
            if (engineDelegate.getStreamView().engine != null) {
                // A cloud screen scale of 0 or less counts as unset and is not sent.
                if (engineDelegate.cloudScreenScale > 0) {
                    engineDelegate.getStreamView().engine.setCloudScreenScale(engineDelegate.cloudScreenScale);
                }
            }

            if (engineDelegate.getStreamView().engine != null) {
                // Desktop mode and gesture were forced off on the device
                // DeviceUtils.isHongHeScreen reports when they were cached, so the replay keeps
                // that.
                engineDelegate.getStreamView().engine.enableDesktopMode(engineDelegate.desktopMode);
                if (engineDelegate.getStreamView().groupController != null) {
                    engineDelegate.getStreamView().groupController.enableDesktopMode(engineDelegate.desktopMode);
                }
            }

            if (engineDelegate.getStreamView().engine != null) {
                engineDelegate.getStreamView().engine.enableDesktopGesture(engineDelegate.desktopGesture);
            }

            if (engineDelegate.getStreamView().engine != null) {
                // Guest OS type viz android, windows and so on.
                if (!TextUtils.isEmpty(engineDelegate.guestOsType)){
                    engineDelegate.getStreamView().engine.setGuestOSType(engineDelegate.guestOsType);
                    if (engineDelegate.getStreamView().groupController != null) {
                        engineDelegate.getStreamView().groupController.setGuestOSType(engineDelegate.guestOsType);
                    }
                }

            }

            if (engineDelegate.getStreamView().engine != null) {
                engineDelegate.getStreamView().engine.setAllExternalStorageEnabled(engineDelegate.allExtStorageEnabled);
            }

            // applyMouseMode checks for an engine itself, so it sits outside the engine checks.
            engineDelegate.applyMouseMode();
            if (engineDelegate.getStreamView().engine != null && engineDelegate.statisticsListener != null) {
                engineDelegate.getStreamView().engine.registerStatisticsListener(engineDelegate.statisticsListener);
            }

            if (engineDelegate.getStreamView().engine != null && engineDelegate.engineListener != null) {
                // The proxy gets the cached listener before it is registered, so no early callback
                // finds it empty.
                engineDelegate.getStreamView().engineListenerProxy.setListener(engineDelegate.engineListener);
                engineDelegate.getStreamView().engine.registerASPEngineListener(engineDelegate.getStreamView().engineListenerProxy);
            }

            if (engineDelegate.getStreamView().engine != null && engineDelegate.traceListener != null) {
                engineDelegate.getStreamView().traceListenerProxy.setListener(engineDelegate.traceListener);
                engineDelegate.getStreamView().engine.registerASPEngineTraceListener(engineDelegate.getStreamView().traceListenerProxy);
            }

            // 设置运行时状态检查器
            if (engineDelegate.getStreamView().engine != null && engineDelegate.runtimeStatusInspector != null) {
                engineDelegate.getStreamView().engine.registerRuntimeStatusInspector(engineDelegate.runtimeStatusInspector);
            }

            if (engineDelegate.getStreamView().engine != null && engineDelegate.extDeviceListener != null) {
                engineDelegate.getStreamView().engine.registerExtDeviceListener(engineDelegate.extDeviceListener);
            }

            if (engineDelegate.getStreamView().engine != null && engineDelegate.networkDetectionListener != null) {
                engineDelegate.getStreamView().engine.registerNetworkDetectionListener(engineDelegate.networkDetectionListener);
            }

            if (engineDelegate.getStreamView().engine != null) {
                engineDelegate.getStreamView().engine.setAlignStreamResolutionWithSurfaceSize(engineDelegate.alignResolutionWithSurface);
                if (engineDelegate.getStreamView().groupController != null) {
                    engineDelegate.getStreamView().groupController.setAlignStreamResolutionWithSurfaceSize(engineDelegate.alignResolutionWithSurface);
                }
            }

            if (engineDelegate.getStreamView().engine != null && engineDelegate.systemPermissionListener != null) {
                engineDelegate.getStreamView().engine.registerRequestSystemPermissionListener(engineDelegate.systemPermissionListener);
            }

            if (engineDelegate.getStreamView().engine != null && engineDelegate.windowViewListener != null) {
                engineDelegate.getStreamView().engine.registerWindowViewListener(engineDelegate.windowViewListener);
            }

            // 设置 方向变化 监听器
            if (engineDelegate.getStreamView().engine != null && engineDelegate.orientationListener != null) {
                engineDelegate.getStreamView().engine.registerOrientationUpdateListener(engineDelegate.orientationListener);
            }

            // 设置 文件传输监听器
            if (engineDelegate.getStreamView().engine != null && engineDelegate.fileTransferListener != null) {
                engineDelegate.getStreamView().engine.registerFileTransferListener(engineDelegate.fileTransferListener);
            }

            if (engineDelegate.getStreamView().engine != null) {
                engineDelegate.getStreamView().engine.mute(engineDelegate.muted);
            }

            if (engineDelegate.getStreamView().engine != null) {
                engineDelegate.getStreamView().engine.setVPNOption(engineDelegate.vpnHost, engineDelegate.vpnUser, engineDelegate.vpnPassword, engineDelegate.vpnParam);
            }

            // 发送缓存的客户端信息并添加缓存的通道
            engineDelegate.setClientInfoCached();
            // Data and control channels from the caches are added in the order they were added.
            if (engineDelegate.getStreamView().engine != null) {
                for (DataChannel dataChannel : engineDelegate.cachedDataChannels) {
                    engineDelegate.getStreamView().engine.addDataChannel(dataChannel);
                }
                for (LyncChannel lyncChannel : engineDelegate.cachedLyncChannels) {
                    engineDelegate.getStreamView().engine.addLyncChannel(lyncChannel);
                }
            }
        }

        /**
         * Called by start right after a build, before surfaces are attached; with no cached
         * player, the engine keeps its own.
         */
        static void applyMediaStreamPlayer(ASPEngineDelegate engineDelegate) {
            if (engineDelegate.getStreamView().engine != null && engineDelegate.mediaStreamPlayer != null) {
                AspLog.i(TAG, "setMediaStreamPlayerCached " + engineDelegate.mediaStreamPlayer + ",mEngine:" + engineDelegate.getStreamView().engine);
                engineDelegate.getStreamView().engine.setMediaStreamPlayer(engineDelegate.mediaStreamPlayer);
            }
        }

        /**
         * Used by dispose while the engine still exists; the cached lists are kept for a future
         * engine.
         */
        static void removeCachedChannels(ASPEngineDelegate engineDelegate) {
            if (engineDelegate.getStreamView().engine != null) {
                for (DataChannel dataChannel : engineDelegate.cachedDataChannels) {
                    engineDelegate.getStreamView().engine.removeDataChannel(dataChannel);
                }
                for (LyncChannel lyncChannel : engineDelegate.cachedLyncChannels) {
                    engineDelegate.getStreamView().engine.removeLyncChannel(lyncChannel);
                }
            }
        }

        /**
         * Gives the static helpers access to the enclosing view's engine and group controller.
         */
        private StreamView getStreamView() {
            return StreamView.this;
        }

        /**
         * 设置客户端信息并发送给服务端.<br/>
         *
         * @param info 客户端信息
         */
        public void setClientInfo(String info) {
            // Cached and also sent right away when an engine exists; applyCachedSettings sends it
            // again later.
            clientInfo = info;
            // 引擎未创建时缓存
            if (engine != null) {
                engine.sendClientInfo(info);
            }
        }

        /**
         * 发送缓存的客户端信息.<br/>
         */
        public void setClientInfoCached() {
            // Sends the cached value even when it is null.
            if (engine != null) {
                engine.sendClientInfo(clientInfo);
            }
        }

        /**
         * 设置客户端版本号.<br/>
         * @param version 客户端版本号
         */
        public void setClientVersion(String version) {
            // Not cached; a version set before an engine exists is not sent.
            if (engine != null) {
                engine.setClientVersion(version);
            }
        }

        /**
         * 检查引擎是否支持某项能力.
         *
         * @param capability 能力项
         * @return 是否支持
         */
        public boolean checkCapability(ASPCapability capability) {
            // Returns false unless both the touch helper and the engine exist.
            boolean result = false;
            if (touchHelper != null && engine != null ) {
                result = engine.checkCapability(capability);
            }
            return result;
        }

        /** 设置静音状态.<br/>
         *
         * @param mute 是否静音，true : 静音；false : 不静音
         */
        public void mute(boolean mute) {
            // Cached so a new engine starts with the same mute state.
            muted = mute;
            if (engine != null) {
                engine.mute(mute);
            }
        }

        /** Enable desktop gesture support.
         *
         * @param enabled
         */
        public void enableDesktopGesture(boolean enabled) {
            // The device DeviceUtils.isHongHeScreen reports always gets false, whatever is
            // requested.
            if (DeviceUtils.isHongHeScreen()){
                desktopGesture = false;
            }
            else {
                desktopGesture = enabled;
            }
            if (engine != null) {
                engine.enableDesktopGesture(desktopGesture);
            }
        }

        /**
         * 开启或关闭桌面模式.<br/>
         * @param enabled 是否开启
         */
        public void enableDesktopMode(boolean enabled) {
            // The same device rule as desktop gestures; the group gets the final value even
            // without an engine.
            if (DeviceUtils.isHongHeScreen()){
                desktopMode = false;
            }
            else {
                desktopMode = enabled;
            }
            if (engine != null) {
                engine.enableDesktopMode(desktopMode);
            }

            if (groupController != null) {
                groupController.enableDesktopMode(desktopMode);
            }
        }

        /**
         * 设置云端屏幕缩放.<br/>
         * @param screenScale 缩放值
         */
        public void setCloudScreenScale(int screenScale) {
            // Cached so applyCachedSettings can replay it; values of 0 or less are not replayed.
            cloudScreenScale = screenScale;
            if (engine != null) {
                engine.setCloudScreenScale(screenScale);
            }
        }

        /**
         * 开启鼠标交互模式.<br/>
         * @param enabled true : 启动，false : 关闭
         * @return 是否设置成功
         */
        public boolean enableMouseMode(boolean enabled) {
            // Nothing is cached without a touch helper, so a call before start or bindASPEngine is
            // lost and returns false.
            if (touchHelper != null){
                mouseMode = enabled;
                touchHelper.enableMouseMode(enabled);
                // 可以直接应用
                if (engine != null) {
                    // With a touch helper but no engine, the mode is cached and will be replayed,
                    // yet false is returned.
                    boolean result = engine.enableMouseMode(mouseMode);
                    if (groupController != null) {
                        groupController.enableMouseMode(mouseMode);
                    }
                    return result;
                }
            }
            return false;
        }

        /**
         * 请求开启或关闭光标接管.
         * @param enabled 接管开关
         * @return 当前是否处于接管状态
         */
        public boolean enableRelativeMouse(boolean enabled){
            // The request is stored first so updateRelativeMouse sees it. It is then replaced by
            // the result, so a refused request does not stay pending.
            relativeMouseRequested = enabled;
            relativeMouseRequested = updateRelativeMouse(StreamView.this);
            return relativeMouseRequested;
        }

        /**
         * 将缓存的鼠标模式应用到引擎
         * @return
         */
        private boolean applyMouseMode(){
            // 可以直接应用
            if (engine != null) {
                // Returns the engine's answer; without an engine it returns false and changes
                // nothing.
                boolean result = engine.enableMouseMode(mouseMode);
                if (groupController != null) {
                    groupController.enableMouseMode(mouseMode);
                }
                return result;
            }
            return false;
        }

        /**
         * 设置画质为智能模式.<br/>
         */
        public void setToSmartMode() {
            if (engine != null) {
                engine.setToSmartMode();
            }
        }

        /**
         * 设置画质为流畅优先.<br/>
         */
        public void setToFpsFirst() {
            if (engine != null) {
                engine.setToFpsFirst();
            }
        }

        /**
         * 设置画质为清晰优先.<br/>
         */
        public void setToQualityFirst() {
            if (engine != null) {
                // While screen orientation change is enabled, quality first falls back to smart
                // mode.
                if (!orientationChangeEnabled){
                    engine.setToQualityFirst();
                } else {
                    engine.setToSmartMode();
                }
            }
        }

        /**
         * 设置自定义质量.
         *
         * @param fps            帧率. [1,60]
         * @param decodeQuality 质量. [0, 5]
         */
        public void setToCustomPicture(int fps, int decodeQuality) {
            // Uses FLOW_TYPE_UNSET as the flow type.
            setToCustomPicture(fps, decodeQuality, ASPFlowType.FLOW_TYPE_UNSET);
        }

        /**
         * 设置自定义质量.
         *
         * @param fps            帧率. [1,60]
         * @param decodeQuality 质量. [0, 5]
         * @param flowType        流控类型.
         */
        public void setToCustomPicture(int fps, int decodeQuality, ASPFlowType flowType) {
            if (engine != null) {
                // Values are clamped before sending. Example: (90, -1) becomes (60, 0). Nothing is
                // cached without an engine.
                fps = Math.min(Math.max(fps, 1), 60);
                decodeQuality = Math.min(Math.max(decodeQuality, 0), 5);
                engine.setToCustomPicture(fps, decodeQuality, flowType);
            }
        }

        /**
         * 设置远端操作系统类型
         * @param guestOsType 远端操作系统类型
         */
        public void setGuestOSType(String guestOsType) {
            // Cached for applyCachedSettings and for onLayout's Android checks; the group is told
            // only when an engine exists.
            this.guestOsType = guestOsType;
            if (engine != null) {
                engine.setGuestOSType(guestOsType);
                if (groupController != null) {
                    groupController.setGuestOSType(guestOsType);
                }
            }
        }

        /**
         * 获取guestOsType.<br/>
         * @return 远端操作系统类型，例如 android/windows 等
         */
        public String getGuestOsType() {
            // onLayout compares this value with "android" ignoring case to decide on player window
            // sizes and surface layout.
            return guestOsType;
        }


        /** Set video profile, such as width, height, and fps.
         *
         * @param width
         * @param height
         * @param fps
         */
        public void setVideoProfile(int width, int height, int fps, IRemoteResult callback) {
            // Caches the profile, sets resolution alignment from whether either size is 0, and
            // applies the profile now if an engine exists.
            targetRemoteWidth = width;

            targetRemoteHeight = height;
            videoFps = fps;

            videoProfileResult = callback;

            // Only automatic resolution changes is allowed if either width or height is set to 0.
            if ((width == 0) || (height == 0)) {
                // Example: (1920, 0, 60) turns alignment on; (1920, 1080, 60) turns it off.
                setAlignStreamResolutionWithSurfaceSize(true);
            } else {
                setAlignStreamResolutionWithSurfaceSize(false);
            }

            // 可以直接应用
            if (engine != null) {
                engine.setVideoProfile(width, height, fps, callback);
                if (groupController != null) {
                    groupController.setVideoProfile(width, height, fps, callback);
                }
            }
        }

        /** Enable resolution auto zoom according with stream view size or not.
         *
         * @param alignWithSurface
         */
        public void setAlignStreamResolutionWithSurfaceSize(boolean alignWithSurface) {
            // Cached so each new engine and any group controller get the same alignment.
            alignResolutionWithSurface = alignWithSurface;

            // 可以直接应用
            if (engine != null) {
                engine.setAlignStreamResolutionWithSurfaceSize(alignWithSurface);
                if (groupController != null) {
                    groupController.setAlignStreamResolutionWithSurfaceSize(alignWithSurface);
                }
            }
        }

        /**
         * 请求关键帧.<br/>
         */
        public void requestIFrame() {
            // Sent only when an engine exists; the group is asked as well.
            if (engine != null) {
                engine.requestIFrame();
                if (groupController != null) {
                    groupController.requestIFrame();
                }
            }
        }

        /**
         * 切换输入法类型.<br/>
         * @param imeType 输入法类型
         */
        public boolean setImeType(ASPIMEType imeType) {
            // Switching to the cloud IME first resets the local IME view's focus state.
            StreamView.this.imeType = imeType;
            if ((StreamView.this.imeType == ASPIMEType.ASP_IME_TYPE_CLOUD)
                    && (imeView != null)) {
                imeView.onImeFocusUpdate(false, false);
            }
            if (engine != null) {
                // The group follows the engine, but only the engine's result is returned.
                boolean result = engine.setImeType(imeType);
                if (groupController != null) {
                    groupController.setImeType(imeType);
                }
                return result;
            }
            return false;
        }

        /**
         * 启用统计.<br/>
         * @param perfStat 是否开启性能统计
         * @param guestInfo 是否开启 guest 信息
         */
        public void enableStatistics(boolean perfStat, boolean guestInfo) {
            // Not cached; doStartEngine sets statistics from the bundle at every start.
            if (engine != null) {
                engine.enableStatistics(perfStat, guestInfo);
            }
        }

        /** 设置 MediaStreamPlayer.<br/>
         * 未设置时使用 WYPlayer.<br/>
         * @param mediaStreamPlayer 播放器
         */
        public void setMediaStreamPlayer(MediaStreamPlayer mediaStreamPlayer) {
            // A null player turns useWYPlayer back on; the flag only takes effect when start
            // builds a new engine.
            this.mediaStreamPlayer = mediaStreamPlayer;
            useWYPlayer = mediaStreamPlayer == null;
            if (engine != null) {
                AspLog.i(TAG, "streamview setMediaStreamPlayer: " + this.mediaStreamPlayer);
                engine.setMediaStreamPlayer(mediaStreamPlayer);
            }
        }

        /**
         * 设置VPN连接参数配置.<br/>
         * @param host VPN host
         * @param user VPN user
         * @param password VPN password
         * @param param further VPN (ovpn) settings
         */
        public void setVPNOption(String host, String user, String password, String param) {
            // Cached so applyCachedSettings can replay it.
            vpnHost = host;
            vpnUser = user;
            vpnPassword = password;
            vpnParam = param;
            if (engine != null) {
                engine.setVPNOption(vpnHost, vpnUser, vpnPassword, vpnParam);
            }
        }

        /**
         * 设置是否自动重连.<br/>
         * @param aspAutoReconnect true : 开启，false : 不开启
         */
        public void setAspAutoReconnect(boolean aspAutoReconnect) {
            // Not cached; this has no effect before an engine exists.
            if (engine != null) {
                engine.setAspAutoReconnect(aspAutoReconnect);
            }
        }

        /**
         * 设置是否开启所有外接存储.<br/>
         * @param enabled 是否开启
         */
        public void setAllExtStorageEnabled(boolean enabled) {
            // Cached and replayed by applyCachedSettings.
            allExtStorageEnabled = enabled;
            if (engine != null) {
                engine.setAllExternalStorageEnabled(enabled);
            }
        }

        /**
         * 设置云端屏幕方向.<br/>
         * @param rotation 屏幕方向
         */
        public void setCloudOrientation(ScreenRotation rotation) {
            // Orientation and bitrate are not cached; they apply only to the current engine.
            if (engine != null) {
                engine.setCloudOrientation(rotation);
            }
        }

        /**
         * 设置图像码率.<br/>
         * @param bitrate 码率
         */
        public void setGraphicsBitrate(int bitrate) {
            if (engine != null) {
                engine.setGraphicsBitrate(bitrate);
            }
        }

        /**
         * 转发 Activity 结果给权限管理.<br/>
         */
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // Forwarded to the PermissionManager singleton whether or not an engine exists.
            PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        /**
         * 转发权限申请结果给权限管理.<br/>
         */
        public void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, int[] grantResults) {
            PermissionManager.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }

        /**
         * 注册系统权限请求监听.<br/>
         * @param listener 系统权限请求监听器
         */
        public void registerSystemPermissionListener(IRequestSystemPermissionListener listener) {
            // Cached and replayed by applyCachedSettings, and registered right away if an engine
            // exists.
            this.systemPermissionListener = listener;
            if (engine != null) {
                engine.registerRequestSystemPermissionListener(systemPermissionListener);
            }
        }

        /**
         * 取消注册系统权限请求监听.<br/>
         * 对应 {@link #registerSystemPermissionListener(com.aliyun.wuying.aspsdk.aspengine.IRequestSystemPermissionListener)}.<br/>
         * @param listener
         */
        public void unregisterSystemPermissionListener(IRequestSystemPermissionListener listener) {
            // Clears the cache only if the same instance was registered. The engine is not told
            // here.
            if (systemPermissionListener == listener) {
                systemPermissionListener = null;
            }
        }

        /**
         * 注册外接设备监听器.<br/>
         * @param listener 外接设备监听器
         */
        public void registerDeviceChangeListener(IDeviceChangeListener listener) {
            // Goes only to the touch helper; without one, the listener is only stored.
            this.deviceChangeListener = listener;
            if (touchHelper != null) {
                touchHelper.setDeviceChangeListener(deviceChangeListener);
            }
        }

        /**
         * 取消注册外接设备监听器.<br/>
         * 对应 {@link #registerDeviceChangeListener(IDeviceChangeListener)}
         * @param listener 外接设备监听器
         */
        public void unregisterDeviceChangeListener(IDeviceChangeListener listener) {
            // Clears the touch helper's listener only when the given instance is the registered
            // one.
            if (deviceChangeListener == listener) {
                touchHelper.setDeviceChangeListener(null);
                deviceChangeListener = null;
            }
        }

        /**
         * 注册窗口视图监听器.<br/>
         * @param listener 窗口视图监听器
         */
        public void registerWindowViewListener(IWindowViewListener listener) {
            // Cached and replayed, and registered right away when possible.
            this.windowViewListener = listener;
            if (engine != null) {
                engine.registerWindowViewListener(windowViewListener);
            }
        }

        /**
         * 取消注册窗口视图监听器.<br/>
         * 对应 {@link #registerWindowViewListener(IWindowViewListener)}
         * @param listener 窗口视图监听器
         */
        public void unregisterWindowViewListener(IWindowViewListener listener) {
            // Unregisters from the engine but leaves the cached listener, which a later
            // applyCachedSettings registers again.
            if (engine != null) {
                engine.unregisterWindowViewListener(listener);
            }
        }

        /**
         * 注册输入法监听器.<br/>
         *
         * @param listener IME 监听器
         */
        public void registerIMEListener(IIMEListener listener) {
            // Goes straight to the IME view; it is not cached in this class.
            if (imeView != null) {
                imeView.setImeListener(listener);
            }
        }



        /**
         * 取消注册输入法监听器.<br/>
         *
         * @param listener IME 监听器
         */
        public void unregisterIMEListener(IIMEListener listener) {
            // Clears the IME view's listener whatever the argument is.
            if (imeView != null) {
                imeView.clearImeListener();
            }
        }

        /**
         * 注册数据通道，引擎未创建时先缓存.<br/>
         * @param dataChannel 数据通道
         * @return 是否成功
         */
        public boolean addDataChannel(DataChannel dataChannel) {
            // Without an engine the channel is cached and true is returned, whether or not a later
            // engine accepts it.
            if (engine != null) {
                return engine.addDataChannel(dataChannel);
            }
            cachedDataChannels.add(dataChannel);
            return true;
        }

        /**
         * 取消注册数据通道.<br/>
         *
         * @param dataChannel 以前注册的数据通道
         */
        public void removeDataChannel(DataChannel dataChannel) {
            // Removes the channel from the engine only; use removeCachedChannel to remove it from
            // the cache as well.
            if (engine != null) {
                engine.removeDataChannel(dataChannel);
            }
        }

        /**
         * 移除缓存中的通道.<br/>
         *
         * @param dataChannel 移除数据通道
         * @param lyncChannel 移除控制通道
         */
        public void removeCachedChannel(DataChannel dataChannel, LyncChannel lyncChannel) {
            // Either argument may be null, and a channel missing from the cache is ignored.
            if ((dataChannel != null) && cachedDataChannels.contains(dataChannel)) {
                cachedDataChannels.remove(dataChannel);
            }
            if (lyncChannel != null && cachedLyncChannels.contains(lyncChannel)) {
                cachedLyncChannels.remove(lyncChannel);
            }
        }

        /**
         * 注册控制通道，引擎未创建时先缓存.<br/>
         * @param lyncChannel 控制通道
         * @return 是否注册"成功"
         */
        public boolean addLyncChannel(LyncChannel lyncChannel) {
            // Same caching rule as addDataChannel: without an engine, the channel is cached and
            // true is returned.
            if (engine != null) {
                return engine.addLyncChannel(lyncChannel);
            }
            cachedLyncChannels.add(lyncChannel);
            return true;
        }

        /**
         * 取消注册控制通道.<br/>
         * @param lyncChannel 以前注册的控制通道
         */
        public void removeLyncChannel(LyncChannel lyncChannel) {
            // Removes from the engine only, leaving the cache unchanged.
            if (engine != null) {
                engine.removeLyncChannel(lyncChannel);
            }
        }

        /** 设置 StreamView 引擎监听器，用于监听系统行为.<br/>
         *
         * @param listener 引擎监听器
         */
        public void registerASPEngineListener(IASPEngineListener listener) {
            // The proxy is updated even without an engine, and applyCachedSettings registers it
            // later.
            engineListener = listener;
            getStreamView().engineListenerProxy.setListener(engineListener);
            if (engine != null) {
                engine.registerASPEngineListener(getStreamView().engineListenerProxy);
            }
        }

        public void unregisterASPEngineListener(IASPEngineListener listener) {
            // Clears the proxy whatever the argument is, so no app listener gets further
            // callbacks.
            getStreamView().engineListenerProxy.clear();
            if (engine != null) {
                engine.unregisterASPEngineListener(getStreamView().engineListenerProxy);
            }
        }

        /** 注册引擎追踪监听器.<br/>
         * @param listener 引擎追踪监听器
         */
        public void registerASPEngineTraceListener(IASPEngineTraceListener listener) {
            // Same proxy pattern as the engine listener.
            traceListener = listener;
            getStreamView().traceListenerProxy.setListener(traceListener);
            if (engine != null) {
                engine.registerASPEngineTraceListener(getStreamView().traceListenerProxy);
            }
        }

        /**
         * 取消注册引擎追踪监听.<br/>
         * @param listener 引擎追踪监听器
         */
        public void unregisterASPEngineTraceListener(IASPEngineTraceListener listener) {
            // Clears the proxy regardless of the argument, then unregisters it from the engine.
            getStreamView().traceListenerProxy.clear();
            if (engine != null) {
                engine.unregisterASPEngineTraceListener(getStreamView().traceListenerProxy);
            }
        }

        /**
         * 注册串流统计监听器.<br/>
         * @param listener 串流统计监听器
         */
        public void registerStatisticsListener(IStatisticsListener listener) {
            // Cached and replayed; registered right away when an engine exists.
            statisticsListener = listener;
            // 可以直接应用
            if (engine != null) {
                engine.registerStatisticsListener(statisticsListener);
            }
        }

        /** 取消注册串流统计监听器.<br/>
         * 对应 {@link #registerStatisticsListener(com.aliyun.wuying.aspsdk.aspengine.IStatisticsListener)}.<br/>
         * @param listener 串流统计监听器
         */
        public void unregisterStatisticsListener(IStatisticsListener listener) {
            // Unregisters from the engine but leaves the cache, which later replays register
            // again.
            if (engine != null) {
                engine.unregisterStatisticsListener(listener);
            }
        }

        /** 注册网络状态监听器.<br/>
         * @param listener 网络状态监听器
         */
        public void registerNetworkDetectionListener(INetworkDetectionListener listener) {
            // Cached and replayed, and registered right away when an engine exists.
            networkDetectionListener = listener;
            if (engine != null) {
                engine.registerNetworkDetectionListener(networkDetectionListener);
            }
        }

        /** 取消注册网络状态监听器.<br/>
         * 对应 {@link #registerNetworkDetectionListener(com.aliyun.wuying.aspsdk.aspengine.INetworkDetectionListener)}.<br/>
         * @param listener 网络状态监听器
         */
        public void unregisterNetworkDetectionListener(INetworkDetectionListener listener) {
            if (engine != null) {
                engine.unregisterNetworkDetectionListener(listener);
            }
        }

        /** 注册运行时状态检查器.<br/>
         * @param inspector 运行时状态检查器
         */
        public void registerRuntimeStatusInspector(IRuntimeStatusInspector inspector) {
            // Only cached; the engine receives it at the next applyCachedSettings.
            this.runtimeStatusInspector = inspector;
        }

        /** 取消注册运行时状态检查器.<br/>
         * 对应 {@link #registerRuntimeStatusInspector(IRuntimeStatusInspector)}.<br/>
         * @param inspector 运行时状态检查器
         */
        public void unregisterRuntimeStatusInspector(IRuntimeStatusInspector inspector) {
            if (runtimeStatusInspector == inspector) {
                runtimeStatusInspector = null;
            }
        }

        /** 设置分辨率发生变化监听.<br/> 桌面分辨率发生变化会调用此监听器.<br/>
         * 对应 {@link #unregisterResolutionUpdateListener(IResolutionUpdateListener)}.<br/>
         * @param listener 分辨率监听器
         */
        public void registerResolutionUpdateListener(IResolutionUpdateListener listener) {
            // Never registered with the engine directly. The view's own resolution listener
            // forwards to it after updating the view.
            resolutionUpdateListener = listener;
        }

        /**
         * 取消注册分辨率监听器.<br/>
         * 对应 {@link #registerResolutionUpdateListener(IResolutionUpdateListener)}.<br/>
         * @param listener 分辨率监听器
         */
        public void unregisterResolutionUpdateListener(IResolutionUpdateListener listener) {
            // Cleared only if the same instance was registered.
            if (resolutionUpdateListener == listener) {
                resolutionUpdateListener = null;
            }
        }

        /**
         * 注册云端方向变化监听器.<br/>
         * 对应 {@link #unregisterOrientationUpdateListener}.<br/>
         * @param listener 云端方向变化监听器
         */
        public void registerOrientationUpdateListener(IOrientationUpdateListener listener) {
            // Cached and replayed, and registered right away when an engine exists.
            orientationListener = listener;
            // 可以直接应用
            if (engine != null) {
                engine.registerOrientationUpdateListener(listener);
            }
        }

        /** 取消注册云端方向变化监听器.<br/>
         * 对应 {@link #registerOrientationUpdateListener(IOrientationUpdateListener)}.<br/>
         * @param listener 云端方向变化监听器
         */
        public void unregisterOrientationUpdateListener(IOrientationUpdateListener listener) {
            // Unregisters from the engine only; the cached listener remains for later replays.
            if (engine != null) {
                engine.unregisterOrientationUpdateListener(listener);
            }
        }

        /**
         * 注册外接设备监听器.<br/>
         * @param listener 外接设备监听器
         */
        public void registerExtDeviceListener(ExtDeviceListener listener) {
            // Cached and replayed, and registered right away when an engine exists.
            extDeviceListener = listener;
            if (engine != null) {
                engine.registerExtDeviceListener(extDeviceListener);
            }
        }

        /**
         * 取消注册外接设备监听.<br/>
         * @param listener 外接设备监听器
         */
        public void unregisterExtDeviceListener(ExtDeviceListener listener) {
            // Unregisters from the engine only; the cached listener remains.
            if (engine != null) {
                engine.unregisterExtDeviceListener(listener);
            }
        }

        /**
         * 注册文件传输监听器.<br/>
         * @param listener 文件传输监听器
         */
        public void registerFileTransferListener(IFileTransferListener listener) {
            // Cached and replayed, and registered right away when an engine exists.
            fileTransferListener = listener;
            if (engine != null) {
                engine.registerFileTransferListener(listener);
            }
        }

        /**
         * 取消注册文件传输监听器.
         * 对应 {@link #registerFileTransferListener}
         * @param listener 文件传输监听器
         */
        public void unregisterFileTransferListener(IFileTransferListener listener) {
            // Acts only on the registered instance, removing it from both the engine and the
            // cache.
            if (listener == fileTransferListener) {
                if (engine != null) {
                    engine.unregisterFileTransferListener(listener);
                }
                fileTransferListener = null;
            }
        }

        /** 上传用户的应用.<br/>
         * @param push 是否推送
         * @param fileList 文件列表
         * @return 上传结果
         */
        public int uploadApps(boolean push, ArrayList fileList) {
            // Returns 0 when there is no engine.
            if (engine != null) {
                return engine.uploadApps(push, fileList);
            }
            return 0;
        }

        /** 恢复视频流和音频流.<br/>
         * @param callback 回调
         */
        public void resume(IRemoteResult callback) {
            // In texture mode a resume waits until both textures exist. The callback is stored and
            // run later by resumePendingIfReady; a second deferred resume replaces the first
            // callback.
            if (engine != null) {
                if (textureMode) {
                    // Defer until both surface textures are available
                    if (!textureAvailable || !agTextureAvailable) {
                        AspLog.i(TAG, "resume deferred: waiting for surface texture available, textureAvailable=" + textureAvailable + ", agTextureAvailable=" + agTextureAvailable);
                        pendingResumeResult = callback;
                        pendingResume = true;
                        return;
                    }
                    // Clears any older deferred resume so it cannot run again after this direct
                    // one.
                    pendingResume = false;
                }
                // In surface mode the resume goes straight to the engine.
                engine.resume(callback);
            }
        }

        /** 暂停视频流和音频流，使用 {@link #resume(com.aliyun.wuying.aspsdk.aspengine.IRemoteResult)} 恢复.<br/>
         * @param callback 回调
         */
        public void pause(IRemoteResult callback) {
            // Pause is never deferred; without an engine it does nothing.
            if (engine != null) {
                engine.pause(callback);
            }
        }

        /** 重新连接.<br/>
         * @param ticket 重连参数
         */
        public void reconnect(String ticket) {
            // Reconnects only an existing engine.
            if (engine != null) {
                engine.reconnect(ticket);
            }
        }

        /**
         * 启动文件上传.<br/>
         * @param files 文件列表
         * @param location 上传位置
         * @return 上传结果
         */
        public int uploadFiles(ArrayList files, String location) {
            // Returns 0 when there is no engine, the same as uploadApps.
            if (engine != null) {
                return engine.uploadFiles(files, location);
            }
            return 0;
        }

        /**
         * 取消文件上传.<br/>
         * @param transId 上传任务号
         */
        public void cancelUploadFiles(int transId) {
            if (engine != null) {
                engine.cancelUploadFiles(transId);
            }
        }

        /**
         * 透传鼠标事件.<br/>
         * @param e 鼠标事件
         * @param inputClient 结果回调
         */
        public void sendMouseEvent(MotionEvent e, IRemoteResult inputClient) {
            // Sends through the result-callback variants and copies to the group even when no
            // engine exists. Press and release are tracked for the IME tap rule.
            if (engine != null) {
                engine.sendMouseEvent(e, inputClient);
            }
            if (groupController != null) {
                groupController.sendMouseEventWithResult(e, inputClient);
            }
            // 记录按键按下时的初始位置，用于同步输入法状态
            if (e.getAction() == MotionEvent.ACTION_BUTTON_PRESS && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                // The first button press is recorded only while the triple is unset.
                synchronized (touchLock) {
                    firstTouchX = e.getX();
                    firstTouchY = e.getY();
                    firstTouchTime = e.getEventTime();
                }
            }
            // 当按键抬起时同步输入法状态到远端
            if ((engine != null) && (e.getAction() == MotionEvent.ACTION_BUTTON_RELEASE)) {
                // The IME status is sent only with an engine, but the press record is always
                // cleared on release.
                if (shouldSyncImeStatus(e)) {
                    engine.setImeStatus(255);
                    if (groupController != null) {
                        groupController.setImeStatus(255);
                    }
                }
                resetTouchPosition();
            }
        }

        /**
         * 透传触摸屏事件.<br/>
         * @param e 触摸屏事件
         * @param inputClient 结果回调
         */
        public void sendTouchEvent(MotionEvent e, IRemoteResult inputClient) {
            // The touch variant of the tracking above, using ACTION_DOWN and ACTION_UP instead of
            // button press and release.
            if (engine != null) {
                engine.sendTouchEvent(e, inputClient);
            }
            if (groupController != null) {
                groupController.sendTouchEvent(e, inputClient);
            }
            // 记录手指按下时的初始位置，用于同步输入法状态
            if (e.getAction() == MotionEvent.ACTION_DOWN && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                synchronized (touchLock) {
                    firstTouchX = e.getX();
                    firstTouchY = e.getY();
                    firstTouchTime = e.getEventTime();
                }
            }
            // 当手指抬起时同步输入法状态到远端
            if ((engine != null) && (e.getAction() == MotionEvent.ACTION_UP)) {
                if (shouldSyncImeStatus(e)) {
                    engine.setImeStatus(255);
                    if (groupController != null) {
                        groupController.setImeStatus(255);
                    }
                }
                resetTouchPosition();
            }
        }

        /**
         * 透传键盘事件.<br/>
         * @param key 键盘事件
         * @param inputClient 结果回调
         */
        public void sendKeyboardEvent(KeyEvent key, IRemoteResult inputClient) {
            // No tap tracking for keys; the group copy does not depend on the engine.
            if (engine != null) {
                engine.sendKeyboardEvent(key, inputClient);
            }
            if (groupController != null) {
                groupController.sendKeyboardEvent(key, inputClient);
            }
        }

        /**
         * 透传键盘事件.<br/>
         * @param key 键盘事件
         * @return 是否发送成功
         */
        public boolean sendKeyboardEvent(KeyEvent key) {
            // Returns false without an engine, though the group still gets the key.
            boolean eventSent = false;
            if (engine != null) {
                eventSent = engine.sendKeyboardEvent(key);
            }
            if (groupController != null) {
                groupController.sendKeyboardEvent(key);
            }
            return eventSent;
        }

        /**
         * 透传鼠标事件.<br/>
         * @param e 鼠标事件
         * @return 是否发送成功
         */
        public boolean sendMouseEvent(MotionEvent e) {
            // Returns the engine's result, false without one; the tracking matches the callback
            // variant.
            boolean eventSent = false;
            if (engine != null) {
                eventSent = engine.sendMouseEvent(e);
            }
            if (groupController != null) {
                groupController.sendMouseEvent(e);
            }
            // 记录按键按下时的初始位置，用于同步输入法状态
            if (e.getAction() == MotionEvent.ACTION_BUTTON_PRESS && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                synchronized (touchLock) {
                    firstTouchX = e.getX();
                    firstTouchY = e.getY();
                    firstTouchTime = e.getEventTime();
                }
            }
            // 当按键抬起时同步输入法状态到远端
            if ((engine != null) && (e.getAction() == MotionEvent.ACTION_BUTTON_RELEASE)) {
                if (shouldSyncImeStatus(e)) {
                    engine.setImeStatus(255);
                    if (groupController != null) {
                        groupController.setImeStatus(255);
                    }
                }
                resetTouchPosition();
            }
            return eventSent;
        }

        /**
         * 透传指定手指 ID 的触摸屏事件.<br/>
         * @param finger 手指数
         * @param sequence 手指 ID 序列
         * @param event 触摸屏事件
         * @return 是否发送成功
         */
        public boolean sendTouchEvent(int finger, int[] sequence, MotionEvent event) {
            // Sends a touch event with an explicit finger count and pointer-id sequence; the tap
            // tracking matches the other touch paths.
            boolean eventSent = false;
            if (engine != null) {
                eventSent = engine.sendTouchEvent(finger, sequence, event);
            }
            if (groupController != null) {
                groupController.sendTouchEvent(finger, sequence, event);
            }
            // 记录手指按下时的初始位置，用于同步输入法状态
            if (event.getAction() == MotionEvent.ACTION_DOWN && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                synchronized (touchLock) {
                    firstTouchX = event.getX();
                    firstTouchY = event.getY();
                    firstTouchTime = event.getEventTime();
                }
            }
            // 当手指抬起时同步输入法状态到远端
            if ((engine != null) && (event.getAction() == MotionEvent.ACTION_UP)) {
                if (shouldSyncImeStatus(event)) {
                    engine.setImeStatus(255);
                    if (groupController != null) {
                        groupController.setImeStatus(255);
                    }
                }
                resetTouchPosition();
            }
            return eventSent;
        }

        /**
         * 透传触摸屏事件.<br/>
         * @param e 触摸屏事件
         * @return 是否发送成功
         */
        public boolean sendTouchEvent(MotionEvent e) {
            // The single-argument touch variant, with the same tracking and a return value that is
            // false without an engine.
            boolean eventSent = false;
            if (engine != null) {
                eventSent = engine.sendTouchEvent(e);
            }
            if (groupController != null) {
                groupController.sendTouchEvent(e);
            }
            // 记录手指按下时的初始位置，用于同步输入法状态
            if (e.getAction() == MotionEvent.ACTION_DOWN && firstTouchX == -1 && firstTouchY == -1 && firstTouchTime == -1) {
                synchronized (touchLock) {
                    firstTouchX = e.getX();
                    firstTouchY = e.getY();
                    firstTouchTime = e.getEventTime();
                }
            }
            // 当手指抬起时同步输入法状态到远端
            if ((engine != null) && (e.getAction() == MotionEvent.ACTION_UP)) {
                if (shouldSyncImeStatus(e)) {
                    engine.setImeStatus(255);
                    if (groupController != null) {
                        groupController.setImeStatus(255);
                    }
                }
                resetTouchPosition();
            }
            return eventSent;
        }
    }

}
