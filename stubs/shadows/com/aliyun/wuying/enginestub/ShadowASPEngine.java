package com.aliyun.wuying.enginestub;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.IClipboardListener;
import com.aliyun.wuying.aspsdk.aspengine.IIMEListener;
import com.aliyun.wuying.aspsdk.aspengine.IRemoteResult;
import com.aliyun.wuying.aspsdk.aspengine.IResolutionUpdateListener;
import com.aliyun.wuying.aspsdk.aspengine.IThumbnailListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native half of ASPEngine (libASPEngineN): routes its native methods to a
 * {@link NativeEngine}. Natives not listed here do nothing and return 0, false or null.
 */
@Implements(className = "com.aliyun.wuying.aspsdk.aspengine.ASPEngine", isInAndroidSdk = false)
public class ShadowASPEngine {
    @RealObject
    private Object realEngine;

    NativeEngine nativeEngine;

    /** The native engine hands its pointer back while it is set up. */
    @Implementation
    protected void nativeSetup(boolean enableVideo, boolean enableInput, boolean enableCursor, int skipCpd) {
        nativeEngine = new NativeEngine();
        ReflectionHelpers.callInstanceMethod(realEngine, "setNativeObjPtr",
                ClassParameter.from(long.class, nativeEngine.pointer));
    }

    @Implementation
    protected boolean nativeStart(String vmId, String user, String gw, String port, String udpPort, String tokenStr,
                                  String gwToken, boolean enc, String ticket, String uuid, boolean useVPC, boolean skipCpd) {
        return nativeEngine.start(gw, port, gwToken, enc);
    }

    @Implementation
    protected void nativeStop() {
        nativeEngine.stop();
    }

    @Implementation
    protected void nativeDispose() {
        nativeEngine.dispose();
    }

    @Implementation
    protected void nativeRegisterASPEngineListener(IASPEngineListener listener) {
        nativeEngine.engineListeners.add(listener);
    }

    @Implementation
    protected void nativeUnregisterASPEngineListener(IASPEngineListener listener) {
        nativeEngine.engineListeners.remove(listener);
    }

    @Implementation
    protected boolean nativeSendTouchEvent(byte count, byte action, byte actionIndex, short[] pointers, boolean touchPad) {
        return nativeEngine.touch(count, action, pointers);
    }

    @Implementation
    protected boolean nativeSendKeyEvent(int code, boolean pressed) {
        return nativeEngine.input("key " + code + (pressed ? " down" : " up"));
    }

    @Implementation
    protected boolean nativeSendMouseButtonEvent(int button, int buttons, boolean pressed, int source, boolean absolute) {
        return nativeEngine.input("mouse button " + button + (pressed ? " down" : " up"));
    }

    @Implementation
    protected boolean nativeSendMouseButtonEventAxis(int button, int buttons, boolean pressed, float x, float y,
                                                     int source, boolean absolute) {
        return nativeEngine.input("mouse button " + button + (pressed ? " down " : " up ") + (int) x + "," + (int) y);
    }

    @Implementation
    protected boolean nativeSendMouseMoveEvent(int x, int y, int buttons, int source, boolean absolute) {
        return nativeEngine.input("mouse move " + x + "," + y);
    }

    @Implementation
    protected boolean nativeSendMouseWheelEvent(int hscroll, int vscroll, int buttons) {
        return nativeEngine.input("mouse wheel " + hscroll + "," + vscroll);
    }

    @Implementation
    protected void nativeRegisterIMEListener(IIMEListener listener) {
        nativeEngine.imeListeners.add(listener);
    }

    @Implementation
    protected void nativeUnregisterIMEListener(IIMEListener listener) {
        nativeEngine.imeListeners.remove(listener);
    }

    @Implementation
    protected void nativeSetImeCommit(String str, IRemoteResult completionHandler) {
        nativeEngine.imeCommit(str);
    }

    @Implementation
    protected void nativeSetImePreedit(String str, IRemoteResult completionHandler) {
        nativeEngine.input("ime preedit " + str);
    }

    @Implementation
    protected boolean nativeSetImeStatus(int status) {
        if (nativeEngine.connected) {
            nativeEngine.settings.put("imeStatus", String.valueOf(status));
        }
        return nativeEngine.connected;
    }

    @Implementation
    protected void nativeRegisterClipboardListener(IClipboardListener listener) {
        nativeEngine.clipboardListeners.add(listener);
    }

    @Implementation
    protected void nativeUnregisterClipboardListener(IClipboardListener listener) {
        nativeEngine.clipboardListeners.remove(listener);
    }

    @Implementation
    protected void nativeSendClipboardType(int type) {
        nativeEngine.clipboardOffered(type);
    }

    @Implementation
    protected void nativeSendClipboardContent(int type, int flag, byte[] content, int length) {
        nativeEngine.clipboardContent(content, length);
    }

    @Implementation
    protected void nativeRegisterResolutionUpdateListener(IResolutionUpdateListener listener) {
        nativeEngine.resolutionListeners.add(listener);
    }

    @Implementation
    protected void nativeUnregisterResolutionUpdateListener(IResolutionUpdateListener listener) {
        nativeEngine.resolutionListeners.remove(listener);
    }

    @Implementation
    protected boolean nativeSetLocalWindowSize(int width, int height) {
        nativeEngine.setLocalWindowSize(width, height);
        return true;
    }

    @Implementation
    protected void nativeSetVideoProfile(int width, int height, int fps, IRemoteResult completion) {
        nativeEngine.setVideoProfile(width, height, fps);
    }

    @Implementation
    protected void nativeRegisterASPThumbnailListener(IThumbnailListener listener) {
        nativeEngine.thumbnailListeners.add(listener);
    }

    @Implementation
    protected void nativeUnregisterASPThumbnailListener(IThumbnailListener listener) {
        nativeEngine.thumbnailListeners.remove(listener);
    }

    @Implementation
    protected void nativeSetThumbnailDisplay(int width, int height, int fps) {
        nativeEngine.setThumbnailDisplay(width, height, fps);
    }

    @Implementation
    protected void nativeResumeThumbnailDisplay() {
        nativeEngine.resumeThumbnails(true);
    }

    @Implementation
    protected void nativeSuspendThumbnailDisplay() {
        nativeEngine.resumeThumbnails(false);
    }
}
