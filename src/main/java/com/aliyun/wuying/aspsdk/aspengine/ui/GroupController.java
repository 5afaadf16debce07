/*
 * Fans one set of settings and input events out to a group of cloud phone engines. Each setter
 * caches its argument in a field. Only after startAllEngines has set the started flag does it also
 * forward that argument to the IASPEngine of every listed engine, in the order the engines were
 * added. Input events and one-shot requests are forwarded the same way but are not cached.
 * addEngine replays every cached setting into an engine before listing it, so engines that join
 * late match the group. stopAllEngines only clears the flag, so later calls keep caching but reach
 * no engine until startAllEngines runs again.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.aliyun.wuying.aspsdk.aspengine.ASPIMEType;
import com.aliyun.wuying.aspsdk.aspengine.AspSource;
import com.aliyun.wuying.aspsdk.aspengine.ClipboardDataType;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IRemoteResult;
import com.aliyun.wuying.aspsdk.utils.AspLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupController {

    /**
     * Most methods lock on the list itself so iteration and mutation do not interleave.
     */
    private final List<CloudPhoneEngine> engineList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only startAllEngines and stopAllEngines change this flag. While it is false, every broadcast
     * method returns before touching an engine, and the boolean ones return false.
     */
    private boolean started = false;

    /**
     * This field and all fields below cache the last value given to their setter, and addEngine
     * replays each of them into every newly added engine.
     */
    private boolean alignStreamResolution = false;

    private String guestOsType = "Android";

    private int localWindowWidth = 0;

    private int localWindowHeight = 0;

    private int groupControllerWidth = 0;

    private int groupControllerHeight = 0;

    private boolean desktopMode = false;

    private boolean mouseMode = false;

    /**
     * A width and height of -1 with profile 0 are what addEngine passes to setVideoProfile when
     * the group's setVideoProfile has never been called.
     */
    private int videoWidth = -1;

    private int videoHeight = -1;

    private int videoProfile = 0;

    private int surfaceRotation = 0;

    private int imeStatus = 0;

    private int clipboardFormat = 0;

    /**
     * Together with the null text below, this means a new engine receives sendClipboardContent(0,
     * 1, null) until sendClipboardContent is called on the group.
     */
    private int clipboardFlag = 1;

    private String clipboardText = null;

    /**
     * addEngine sends this default type to engines added before setImeType is ever called.
     */
    private ASPIMEType imeType = ASPIMEType.ASP_IME_TYPE_CLOUD;

    /**
     * Null and duplicate engines, and engines without an IASPEngine (not yet prepared), are
     * ignored. Cached settings are pushed before the engine joins the list, so it never receives
     * broadcasts with stale state. This happens whether or not the controller is started.
     */
    public void addEngine(CloudPhoneEngine engine) {
        synchronized (engineList) {
            // contains uses equals, so an engine equal to one already listed is skipped without
            // any log line.
            if (engine != null && !engineList.contains(engine)) {
                IASPEngine aspEngine = engine.getASPEngine();
                // Broadcasts call getASPEngine() on every listed engine, so only an engine that
                // has one is added.
                if (aspEngine != null) {
                    // The replay runs while holding the list lock, so a setter that locks the list
                    // either finishes first and is replayed here, or waits and then reaches this
                    // engine through the list.
                    aspEngine.setAlignStreamResolutionWithSurfaceSize(alignStreamResolution);
                    aspEngine.enableMouseMode(mouseMode);
                    aspEngine.enableDesktopMode(desktopMode);
                    aspEngine.setGuestOSType(guestOsType);
                    // The result callback is null here, because callbacks given to setVideoProfile
                    // are never cached.
                    aspEngine.setVideoProfile(videoWidth, videoHeight, videoProfile, null);
                    aspEngine.setGroupControllerSize(groupControllerWidth, groupControllerHeight);
                    aspEngine.setLocalWindowSize(localWindowWidth, localWindowHeight);
                    aspEngine.setSurfaceRotation(surfaceRotation);
                    aspEngine.setImeStatus(imeStatus);
                    aspEngine.setImeType(imeType);
                    aspEngine.sendClipboardContent(clipboardFormat, clipboardFlag, clipboardText);
                    engineList.add(engine);
                    AspLog.i("GroupController", "Engine added: " + engine.hashCode());
                }
            }
        }
    }

    public void enableDesktopMode(boolean enable) {
        synchronized (engineList) {
            desktopMode = enable;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "enableDesktopMode: " + enable);
            // This method returns void, unlike enableMouseMode, so callers cannot tell whether the
            // broadcast ran or the mode was only cached.
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().enableDesktopMode(enable);
            }
        }
    }

    /**
     * The mode is cached even when stopped, yet false is returned then. True only means the
     * broadcast loop ran, which includes running over an empty list.
     */
    public boolean enableMouseMode(boolean enable) {
        synchronized (engineList) {
            mouseMode = enable;
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "enableMouseMode: " + enable);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().enableMouseMode(enable);
            }
            return true;
        }
    }

    /**
     * Returns a snapshot: adding or removing engines afterwards does not change the returned list,
     * and changing the returned list does not affect the group.
     */
    public List<CloudPhoneEngine> getEngines() {
        synchronized (engineList) {
            return new ArrayList<>(engineList);
        }
    }

    /**
     * Cached settings and the started flag are kept, so engines added afterwards still receive the
     * current values.
     */
    public void removeAllEngine() {
        synchronized (engineList) {
            engineList.clear();
        }
    }

    public void removeEngine(CloudPhoneEngine engine) {
        synchronized (engineList) {
            if (engine != null && engineList.contains(engine)) {
                // The log line is written only when remove reports that the list changed.
                if (engineList.remove(engine)) {
                    AspLog.i("GroupController", "Engine removed: " + engine.hashCode());
                }
            }
        }
    }

    /**
     * Not cached, so an engine added later gets no IFrame request from this call.
     */
    public void requestIFrame() {
        synchronized (engineList) {
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "requestIFrame");
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().requestIFrame();
            }
        }
    }

    /**
     * Runs without the list lock and iterates over the copy that getEngines makes under it.
     */
    public void resumeThumbnailDisplay() {
        if (!started) {
            return;
        }
        AspLog.i("GroupController", "resumeThumbnailDisplay");
        for (CloudPhoneEngine cloudPhoneEngine : getEngines()) {
            cloudPhoneEngine.getASPEngine().resumeThumbnailDisplay();
        }
    }

    /**
     * All three values are cached before the started check, so a later addEngine resends this
     * exact clipboard content.
     */
    public void sendClipboardContent(int cmd, int flag, String text) {
        synchronized (engineList) {
            clipboardFormat = cmd;
            clipboardFlag = flag;
            clipboardText = text;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "sendClipboardContent");
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendClipboardContent(cmd, flag, text);
            }
        }
    }

    /**
     * Unlike sendClipboardContent, the data type is not cached and is lost while stopped.
     */
    public void sendClipboardType(ClipboardDataType dataType) {
        synchronized (engineList) {
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "sendClipboardType: " + dataType);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendClipboardType(dataType);
            }
        }
    }

    /**
     * The same KeyEvent and IRemoteResult instances are passed to every engine in turn.
     */
    public void sendKeyboardEvent(KeyEvent event, IRemoteResult result) {
        synchronized (engineList) {
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "sendKeyboardEvent2: " + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendKeyboardEvent(event, result);
            }
        }
    }

    /**
     * Returns true after the loop whenever started, even if the list is empty. Nothing is cached,
     * so calls made while stopped are dropped.
     */
    public boolean sendMouseEvent(float x, float y, float scrollX, float scrollY, int action, int button, int buttonState) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendMouseEvent4: " + x + ",y:" + y);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendMouseEvent(x, y, scrollX, scrollY, action, button, buttonState);
            }
            return true;
        }
    }

    public void sendMouseEventWithResult(MotionEvent event, IRemoteResult result) {
        synchronized (engineList) {
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "sendMouseEvent2: " + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendMouseEvent(event, result);
            }
        }
    }

    public void sendTouchEvent(MotionEvent event, IRemoteResult result) {
        synchronized (engineList) {
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "sendTouchEvent event2: " + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendTouchEvent(event, result);
            }
        }
    }

    public void setAlignStreamResolutionWithSurfaceSize(boolean align) {
        synchronized (engineList) {
            alignStreamResolution = align;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "setAlignStreamResolutionWithSurfaceSize:" + align);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().setAlignStreamResolutionWithSurfaceSize(align);
            }
        }
    }

    /**
     * Width and height are cached as a pair, and addEngine replays both through
     * setGroupControllerSize.
     */
    public void setGroupControllerSize(int width, int height) {
        synchronized (engineList) {
            groupControllerWidth = width;
            groupControllerHeight = height;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "setGroupControllerSize:" + width + ",height:" + height);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().setGroupControllerSize(width, height);
            }
        }
    }

    /**
     * guestOsType starts as "Android", so engines added before any call to this method receive
     * that value.
     */
    public void setGuestOSType(String osType) {
        synchronized (engineList) {
            guestOsType = osType;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "setGuestOSType:" + osType);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().setGuestOSType(osType);
            }
        }
    }

    /**
     * Iterates over a copy of the list and is not cached. Text committed while stopped is lost.
     */
    public void setImeCommit(String text, IRemoteResult result) {
        if (!started) {
            return;
        }
        AspLog.i("GroupController", "setImeCommit");
        for (CloudPhoneEngine cloudPhoneEngine : getEngines()) {
            cloudPhoneEngine.getASPEngine().setImeCommit(text, result);
        }
    }

    /**
     * Cached, and broadcast to a copy of the list.
     */
    public boolean setImeStatus(int status) {
        imeStatus = status;
        if (!started) {
            return false;
        }
        AspLog.i("GroupController", "setImeStatus:" + status);
        for (CloudPhoneEngine cloudPhoneEngine : getEngines()) {
            cloudPhoneEngine.getASPEngine().setImeStatus(status);
        }
        return true;
    }

    /**
     * Like setImeStatus, this caches the type and returns false while stopped, and it loops over
     * the getEngines copy without holding the list lock.
     */
    public boolean setImeType(ASPIMEType type) {
        imeType = type;
        if (!started) {
            return false;
        }
        AspLog.i("GroupController", "setImeCommit");
        for (CloudPhoneEngine cloudPhoneEngine : getEngines()) {
            cloudPhoneEngine.getASPEngine().setImeType(type);
        }
        return true;
    }

    public void setLocalWindowSize(int width, int height) {
        synchronized (engineList) {
            localWindowWidth = width;
            localWindowHeight = height;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "setLocalWindowSize:" + width + ",height:" + height);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().setLocalWindowSize(width, height);
            }
        }
    }

    public void setSurfaceRotation(int rotation) {
        // Cached before the started check and broadcast through the getEngines copy, so the list
        // lock is taken only while copying.
        surfaceRotation = rotation;
        if (!started) {
            return;
        }
        AspLog.i("GroupController", "setSurfaceRotation:" + rotation);
        for (CloudPhoneEngine cloudPhoneEngine : getEngines()) {
            cloudPhoneEngine.getASPEngine().setSurfaceRotation(rotation);
        }
    }

    /**
     * Only width, height and mode are cached. The result callback is handed to each engine on this
     * call alone.
     */
    public void setVideoProfile(int width, int height, int mode, IRemoteResult result) {
        synchronized (engineList) {
            videoWidth = width;
            videoHeight = height;
            videoProfile = mode;
            if (!started) {
                return;
            }
            AspLog.i("GroupController", "setVideoProfile: " + width + ",height:" + height);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().setVideoProfile(width, height, mode, result);
            }
        }
    }

    /**
     * Only sets the flag and re-sends no cached setting. An engine that was listed while a setter
     * ran stopped keeps its old value until that setter is called again.
     */
    public void startAllEngines() {
        synchronized (engineList) {
            started = true;
            AspLog.i("GroupController", "startAllEngines");
        }
    }

    /**
     * Only clears the flag: engines stay listed and are not told to stop.
     */
    public void stopAllEngines() {
        synchronized (engineList) {
            started = false;
            AspLog.i("GroupController", "stopAllEngines");
        }
    }

    /**
     * Iterates over a copy of the list, as resumeThumbnailDisplay does.
     */
    public void suspendThumbnailDisplay() {
        if (!started) {
            return;
        }
        AspLog.i("GroupController", "suspendThumbnailDisplay");
        for (CloudPhoneEngine cloudPhoneEngine : getEngines()) {
            cloudPhoneEngine.getASPEngine().suspendThumbnailDisplay();
        }
    }

    /**
     * The overloads of sendKeyboardEvent, sendMouseEvent and sendTouchEvent differ only in which
     * IASPEngine overload they forward to and whether they return a boolean.
     */
    public boolean sendKeyboardEvent(KeyEvent event) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendKeyboardEvent: " + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendKeyboardEvent(event);
            }
            return true;
        }
    }

    public boolean sendMouseEvent(float x, float y, float scrollX, float scrollY, int action, int button, int buttonState, AspSource source, boolean showCursor) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendMouseEvent5: " + x + ",y:" + y);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendMouseEvent(x, y, scrollX, scrollY, action, button, buttonState, source, showCursor);
            }
            return true;
        }
    }

    /**
     * actionIndex and pointerIds are forwarded unchanged, together with the event, to each engine.
     */
    public boolean sendTouchEvent(int actionIndex, int[] pointerIds, MotionEvent event) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendTouchEvent actionIndex: " + actionIndex + ",pointerIds:" + pointerIds + ",event:" + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendTouchEvent(actionIndex, pointerIds, event);
            }
            return true;
        }
    }

    public boolean sendMouseEvent(MotionEvent event) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendMouseEvent: " + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendMouseEvent(event);
            }
            return true;
        }
    }

    /**
     * Returns false only when stopped. The group's return value does not reflect how each engine
     * handled the event.
     */
    public boolean sendTouchEvent(MotionEvent event) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendTouchEvent event1: " + event);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendTouchEvent(event);
            }
            return true;
        }
    }

    public boolean sendMouseEvent(MotionEvent event, boolean enable) {
        synchronized (engineList) {
            if (!started) {
                return false;
            }
            AspLog.i("GroupController", "sendMouseEvent3: " + event + ",forceShowCursor:" + enable);
            for (CloudPhoneEngine cloudPhoneEngine : engineList) {
                cloudPhoneEngine.getASPEngine().sendMouseEvent(event, enable);
            }
            return true;
        }
    }
}
