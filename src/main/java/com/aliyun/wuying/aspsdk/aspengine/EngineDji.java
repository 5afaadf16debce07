/*
 * Exposes control of a native engine as an abstract Java API backed by the nested CppProxy, which
 * hands each call to a native method. createEngineDji gets an instance from a native factory,
 * while nativeInit, setConfigFileDir and setLogAdapter are static and go straight to static
 * natives without needing an instance. Each instance method passes the proxy's nativeRef handle as
 * the first argument along with the caller's arguments, and returns whatever the native side
 * returns. The native object behind the handle is released through nativeDestroy at most once,
 * either by an explicit _djinni_private_destroy call or by finalize during garbage collection,
 * guarded by an atomic flag.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 操作Engine的抽象接口
 */
public abstract class EngineDji {
    /**
     * The object comes from the static native factory in CppProxy rather than from a Java
     * constructor call here, so the native side decides which handle the proxy wraps; a zero
     * handle would make the CppProxy constructor throw.
     */
    public static EngineDji createEngineDji() {
        return CppProxy.createEngineDji();
    }

    /**
     * Returns the long reported by native code for this instance's handle; no meaning is given to
     * the value on the Java side.
     */
    public abstract long getEnginePointer();

    /**
     * Passes the caller's long unchanged to native code, with no check on the Java side.
     */
    public abstract void setEnginePointer(long enginePointerVal);

    /**
     * Static, so it works on no particular engine instance and can be called before any instance
     * is created.
     */
    public static void nativeInit() {
        CppProxy.nativeInit();
    }

    /**
     * Static like nativeInit; the directory string goes to native code without validation here.
     */
    public static void setConfigFileDir(String filedir) {
        CppProxy.setConfigFileDir(filedir);
    }

    /**
     * Static; the adapter object is handed to native code, which may keep it beyond this call.
     */
    public static void setLogAdapter(LoggerAdapter logAdapter) {
        CppProxy.setLogAdapter(logAdapter);
    }

    public abstract void setClientType(AspClientType type);

    public abstract void setClientVersion(String clientVersion);

    /**
     * The handler object is handed to native code; unsetSurfaceHandler takes a handler argument as
     * well, so callers pass the object they want removed.
     */
    public abstract void setSurfaceHandler(ISurfaceHandler surfaceHandler);

    public abstract void unsetSurfaceHandler(ISurfaceHandler surfaceHandler);

    /**
     * addListener and removeListener each take the listener itself, so removing needs the object
     * that was added.
     */
    public abstract void addListener(IRuntimeStatusInspector listener);

    public abstract void removeListener(IRuntimeStatusInspector listener);

    /**
     * Width, height and fps go to native code unchanged; there is no range check in Java, so zero
     * or negative values reach the native side as given.
     */
    public abstract void setToCustomPicture(int width, int height, int fps);

    public abstract void setToFpsFirst();

    public abstract void setToQualityFirst();

    public abstract void setToSmartMode();

    public abstract void setGuestOSType(String guestOSType);

    public abstract void setOrientation(ScreenRotation orientation);

    /**
     * Carries the new rotation together with the current surface size in one native call, so both
     * are reported at the same moment.
     */
    public abstract void onScreenOrientationChanged(ScreenRotation rotation, int surfaceWidth, int surfaceHeight);

    public abstract void setOrientationUpdateListener(ICloudOrientationUpdateListener listener);

    public abstract void setRequestSystemPermissionInterface(
            IRequestSystemPermissionListener listener);

    public abstract void unsetRequestSystemPermissionInterface(
            IRequestSystemPermissionListener listener);

    public abstract void sendClientInfo(String jsonstring);

    public abstract void dispose();

    public abstract void enableDesktopGesture(boolean enable);

    public abstract void mute(boolean mute);

    public abstract void requestIFrame();

    public abstract void enableUDP(boolean enable);

    public abstract void enableSR(boolean enable);

    public abstract void setKeyboardLockModifiers(int modifiers);

    /**
     * The boolean result is the native side's answer; the Java layer does not check the id or
     * listener for null or duplicates.
     */
    public abstract boolean addDataChannel(String userDataChannelId,
                                           IDataChannelListenerDji listener);

    public abstract void removeDataChannel(String userDataChannelId);

    /**
     * Returns the error code enum produced natively; the byte array is passed by reference as
     * given.
     */
    public abstract DataChannelErrorCode sendDataByDataChannel(String userDataChannelId,
                                                               byte[] data);

    public abstract boolean setEDSAgentChannel(IDataChannelListenerDji listener);

    /**
     * The int result comes straight from native code; cancelUploadFiles also takes an int, which
     * the caller supplies.
     */
    public abstract int uploadFiles(ArrayList<String> filelists, String targetDir);

    public abstract int uploadApps(boolean installApps, ArrayList<String> appPathList);

    public abstract void cancelUploadFiles(int taskID);

    /**
     * Unlike sendDataByDataChannel this takes no channel id, only the payload.
     */
    public abstract DataChannelErrorCode sendDataByEDSAgentChannel(byte[] data);

    public abstract void setFileTransferListener(IFileTransferListener listener);

    public abstract void setAlignStreamResolutionWithSurfaceSize(boolean isAlign);

    public abstract void setGraphicsBitrate(int bitrate);

    public abstract void reconnect(String roomId);

    public abstract void setSdkStarttime(long startTime);

    public abstract boolean startGEMOptimize(byte[] data);

    // Lync channel functions
    public abstract LyncErrorCode sendLyncStringData(String userDataChannelId, String str);

    /**
     * Same shape as sendLyncStringData but for a raw byte payload; the result is whatever
     * LyncErrorCode native code returns.
     */
    public abstract LyncErrorCode sendLyncRawData(String userDataChannelId, byte[] byteArray);

    public abstract boolean addLyncChannel(String userDataChannelId, ILyncChannelListenerDji listener);

    public abstract void setAspAutoReconnect(boolean autoReconnect);

    public abstract void setSize(int width, int height);

    /**
     * Concrete engine backed by a native handle; each override is a one-line call to a matching
     * private native method that takes nativeRef first.
     */
    private static final class CppProxy extends EngineDji {

        /**
         * Final and set once in the constructor, which rejects zero, so every constructed proxy
         * holds a nonzero handle for its whole life.
         */
        private final long nativeRef;

        /**
         * Records whether nativeDestroy has already run; it starts false and only ever flips to
         * true.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Guard against a zero handle: a proxy that wrapped it would pass zero to every native
            // method, so construction fails with a RuntimeException instead.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet returns the previous value atomically, so among concurrent or repeated calls
         * (for example an explicit call racing with finalize) only the first sees false and calls
         * nativeDestroy; the rest do nothing.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Runs when the garbage collector finalizes the proxy, so the native object is released
         * even if nobody called _djinni_private_destroy; the flag keeps an earlier explicit
         * destroy from being repeated.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Static native factory that builds the proxy on the native side;
         * EngineDji.createEngineDji delegates here.
         */
        public static native EngineDji createEngineDji();

        @Override
        public long getEnginePointer() {
            // The same pattern holds for every override below: prepend this.nativeRef and pass the
            // arguments and the return value through unchanged.
            return native_getEnginePointer(this.nativeRef);
        }
        private native long native_getEnginePointer(long _nativeRef);

        @Override
        public void setEnginePointer(long enginePointerVal) {
            native_setEnginePointer(this.nativeRef, enginePointerVal);
        }
        private native void native_setEnginePointer(long _nativeRef, long enginePointerVal);

        /**
         * The static natives take no handle because they belong to no instance.
         */
        public static native void nativeInit();

        public static native void setConfigFileDir(String filedir);

        public static native void setLogAdapter(LoggerAdapter logAdapter);

        @Override
        public void setClientType(AspClientType type) {
            native_setClientType(this.nativeRef, type);
        }
        private native void native_setClientType(long _nativeRef, AspClientType type);

        @Override
        public void setClientVersion(String clientVersion) {
            native_setClientVersion(this.nativeRef, clientVersion);
        }
        private native void native_setClientVersion(long _nativeRef, String clientVersion);

        @Override
        public void setSurfaceHandler(ISurfaceHandler surfaceHandler) {
            native_setSurfaceHandler(this.nativeRef, surfaceHandler);
        }
        private native void native_setSurfaceHandler(long _nativeRef, ISurfaceHandler surfaceHandler);

        @Override
        public void unsetSurfaceHandler(ISurfaceHandler surfaceHandler) {
            native_unsetSurfaceHandler(this.nativeRef, surfaceHandler);
        }
        private native void native_unsetSurfaceHandler(long _nativeRef, ISurfaceHandler surfaceHandler);

        @Override
        public void addListener(IRuntimeStatusInspector listener) {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, IRuntimeStatusInspector listener);

        @Override
        public void removeListener(IRuntimeStatusInspector listener) {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, IRuntimeStatusInspector listener);

        @Override
        public void setToCustomPicture(int width, int height, int fps) {
            native_setToCustomPicture(this.nativeRef, width, height, fps);
        }
        private native void native_setToCustomPicture(long _nativeRef, int width, int height, int fps);

        @Override
        public void setToFpsFirst() {
            native_setToFpsFirst(this.nativeRef);
        }
        private native void native_setToFpsFirst(long _nativeRef);

        @Override
        public void setToQualityFirst() {
            native_setToQualityFirst(this.nativeRef);
        }
        private native void native_setToQualityFirst(long _nativeRef);

        @Override
        public void setToSmartMode() {
            native_setToSmartMode(this.nativeRef);
        }
        private native void native_setToSmartMode(long _nativeRef);

        @Override
        public void setGuestOSType(String guestOSType) {
            native_setGuestOSType(this.nativeRef, guestOSType);
        }
        private native void native_setGuestOSType(long _nativeRef, String guestOSType);

        @Override
        public void setOrientation(ScreenRotation orientation) {
            native_setOrientation(this.nativeRef, orientation);
        }
        private native void native_setOrientation(long _nativeRef, ScreenRotation orientation);

        @Override
        public void onScreenOrientationChanged(ScreenRotation rotation, int surfaceWidth, int surfaceHeight) {
            native_onScreenOrientationChanged(this.nativeRef, rotation, surfaceWidth, surfaceHeight);
        }
        private native void native_onScreenOrientationChanged(long _nativeRef, ScreenRotation rotation, int surfaceWidth, int surfaceHeight);

        @Override
        public void setOrientationUpdateListener(ICloudOrientationUpdateListener listener) {
            native_setOrientationUpdateListener(this.nativeRef, listener);
        }
        private native void native_setOrientationUpdateListener(long _nativeRef, ICloudOrientationUpdateListener listener);

        @Override
        public void setRequestSystemPermissionInterface(IRequestSystemPermissionListener listener) {
            native_setRequestSystemPermissionInterface(this.nativeRef, listener);
        }
        private native void native_setRequestSystemPermissionInterface(long _nativeRef, IRequestSystemPermissionListener listener);

        @Override
        public void unsetRequestSystemPermissionInterface(IRequestSystemPermissionListener listener) {
            native_unsetRequestSystemPermissionInterface(this.nativeRef, listener);
        }
        private native void native_unsetRequestSystemPermissionInterface(long _nativeRef, IRequestSystemPermissionListener listener);

        @Override
        public void sendClientInfo(String jsonstring) {
            native_sendClientInfo(this.nativeRef, jsonstring);
        }
        private native void native_sendClientInfo(long _nativeRef, String jsonstring);

        @Override
        public void dispose() {
            // This calls native_dispose and does not touch the destroyed flag, so nativeDestroy
            // can still run later through _djinni_private_destroy or finalize.
            native_dispose(this.nativeRef);
        }
        private native void native_dispose(long _nativeRef);

        @Override
        public void enableDesktopGesture(boolean enable) {
            native_enableDesktopGesture(this.nativeRef, enable);
        }
        private native void native_enableDesktopGesture(long _nativeRef, boolean enable);

        @Override
        public void mute(boolean mute) {
            native_mute(this.nativeRef, mute);
        }
        private native void native_mute(long _nativeRef, boolean mute);

        @Override
        public void requestIFrame() {
            native_requestIFrame(this.nativeRef);
        }
        private native void native_requestIFrame(long _nativeRef);

        @Override
        public void enableUDP(boolean enable) {
            native_enableUDP(this.nativeRef, enable);
        }
        private native void native_enableUDP(long _nativeRef, boolean enable);

        @Override
        public void enableSR(boolean enable) {
            native_enableSR(this.nativeRef, enable);
        }
        private native void native_enableSR(long _nativeRef, boolean enable);

        @Override
        public void setKeyboardLockModifiers(int modifiers) {
            native_setKeyboardLockModifiers(this.nativeRef, modifiers);
        }
        private native void native_setKeyboardLockModifiers(long _nativeRef, int modifiers);

        @Override
        public boolean addDataChannel(String userDataChannelId, IDataChannelListenerDji listener) {
            return native_addDataChannel(this.nativeRef, userDataChannelId, listener);
        }
        private native boolean native_addDataChannel(long _nativeRef, String userDataChannelId, IDataChannelListenerDji listener);

        @Override
        public void removeDataChannel(String userDataChannelId) {
            native_removeDataChannel(this.nativeRef, userDataChannelId);
        }
        private native void native_removeDataChannel(long _nativeRef, String userDataChannelId);

        @Override
        public DataChannelErrorCode sendDataByDataChannel(String userDataChannelId, byte[] data) {
            return native_sendDataByDataChannel(this.nativeRef, userDataChannelId, data);
        }
        private native DataChannelErrorCode native_sendDataByDataChannel(long _nativeRef, String userDataChannelId, byte[] data);

        @Override
        public boolean setEDSAgentChannel(IDataChannelListenerDji listener) {
            return native_setEDSAgentChannel(this.nativeRef, listener);
        }
        private native boolean native_setEDSAgentChannel(long _nativeRef, IDataChannelListenerDji listener);

        @Override
        public int uploadFiles(ArrayList<String> filelists, String targetDir) {
            // The ArrayList itself is passed to native code, with no copy made on the Java side.
            return native_uploadFiles(this.nativeRef, filelists, targetDir);
        }
        private native int native_uploadFiles(long _nativeRef, ArrayList<String> filelists, String targetDir);

        @Override
        public int uploadApps(boolean installApps, ArrayList<String> appPathList) {
            return native_uploadApps(this.nativeRef, installApps, appPathList);
        }
        private native int native_uploadApps(long _nativeRef, boolean installApps, ArrayList<String> appPathList);

        @Override
        public void cancelUploadFiles(int taskID) {
            native_cancelUploadFiles(this.nativeRef, taskID);
        }
        private native void native_cancelUploadFiles(long _nativeRef, int taskID);

        @Override
        public DataChannelErrorCode sendDataByEDSAgentChannel(byte[] data) {
            return native_sendDataByEDSAgentChannel(this.nativeRef, data);
        }
        private native DataChannelErrorCode native_sendDataByEDSAgentChannel(long _nativeRef, byte[] data);

        @Override
        public void setFileTransferListener(IFileTransferListener listener) {
            native_setFileTransferListener(this.nativeRef, listener);
        }
        private native void native_setFileTransferListener(long _nativeRef, IFileTransferListener listener);

        @Override
        public void setAlignStreamResolutionWithSurfaceSize(boolean isAlign) {
            native_setAlignStreamResolutionWithSurfaceSize(this.nativeRef, isAlign);
        }
        private native void native_setAlignStreamResolutionWithSurfaceSize(long _nativeRef, boolean isAlign);

        @Override
        public void setGraphicsBitrate(int bitrate) {
            native_setGraphicsBitrate(this.nativeRef, bitrate);
        }
        private native void native_setGraphicsBitrate(long _nativeRef, int bitrate);

        @Override
        public void reconnect(String roomId) {
            // The room id string is passed unchanged.
            native_reconnect(this.nativeRef, roomId);
        }
        private native void native_reconnect(long _nativeRef, String roomId);

        @Override
        public void setSdkStarttime(long startTime) {
            native_setSdkStarttime(this.nativeRef, startTime);
        }
        private native void native_setSdkStarttime(long _nativeRef, long startTime);

        @Override
        public boolean startGEMOptimize(byte[] data) {
            return native_startGEMOptimize(this.nativeRef, data);
        }
        private native boolean native_startGEMOptimize(long _nativeRef, byte[] data);

        @Override
        public LyncErrorCode sendLyncStringData(String userDataChannelId, String str) {
            return native_sendLyncStringData(this.nativeRef, userDataChannelId, str);
        }
        private native LyncErrorCode native_sendLyncStringData(long _nativeRef, String userDataChannelId,
                                                               String str);

        @Override
        public LyncErrorCode sendLyncRawData(String userDataChannelId, byte[] byteArray) {
            return native_sendLyncRawData(this.nativeRef, userDataChannelId, byteArray);
        }
        private native LyncErrorCode native_sendLyncRawData(long _nativeRef, String userDataChannelId,
                                                            byte[] byteArray);

        @Override
        public boolean addLyncChannel(String userDataChannelId, ILyncChannelListenerDji listener) {
            return native_addLyncChannel(this.nativeRef, userDataChannelId, listener);
        }
        private native boolean native_addLyncChannel(long _nativeRef, String userDataChannelId, ILyncChannelListenerDji listener);

        @Override
        public void setAspAutoReconnect(boolean autoReconnect) {
            native_setAspAutoReconnect(this.nativeRef, autoReconnect);
        }
        private native void native_setAspAutoReconnect(long _nativeRef, boolean autoReconnect);

        @Override
        public void setSize(int width, int height) {
            // Width and height go to native code as given, with no Java-side check.
            native_setSize(this.nativeRef, width, height);
        }
        private native void native_setSize(long _nativeRef, int width, int height);
    }
}
