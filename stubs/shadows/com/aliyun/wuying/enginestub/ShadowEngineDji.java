package com.aliyun.wuying.enginestub;

import com.aliyun.wuying.aspsdk.aspengine.DataChannelErrorCode;
import com.aliyun.wuying.aspsdk.aspengine.EngineDji;
import com.aliyun.wuying.aspsdk.aspengine.IDataChannelListenerDji;
import com.aliyun.wuying.aspsdk.aspengine.IFileTransferListener;
import com.aliyun.wuying.aspsdk.aspengine.ILyncChannelListenerDji;
import com.aliyun.wuying.aspsdk.aspengine.LyncErrorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stand-in for the native side of EngineDji's CppProxy: routes to the {@link NativeEngine} its
 * engine pointer names. Natives not listed here do nothing and return 0, false or null.
 */
@Implements(className = "com.aliyun.wuying.aspsdk.aspengine.EngineDji$CppProxy", isInAndroidSdk = false)
public class ShadowEngineDji {
    private NativeEngine engine;

    @Implementation
    protected static EngineDji createEngineDji() {
        return ShadowDjiProxies.create(EngineDji.class);
    }

    @Implementation
    protected void native_setEnginePointer(long ref, long pointer) {
        engine = NativeEngine.byPointer(pointer);
    }

    @Implementation
    protected long native_getEnginePointer(long ref) {
        return engine.pointer;
    }

    @Implementation
    protected void native_setToCustomPicture(long ref, int width, int height, int fps) {
        engine.settings.put("picture", "custom " + width + "," + height + "," + fps);
    }

    @Implementation
    protected void native_setToFpsFirst(long ref) {
        engine.settings.put("picture", "fps first");
    }

    @Implementation
    protected void native_setToQualityFirst(long ref) {
        engine.settings.put("picture", "quality first");
    }

    @Implementation
    protected void native_setToSmartMode(long ref) {
        engine.settings.put("picture", "smart");
    }

    @Implementation
    protected void native_setGraphicsBitrate(long ref, int bitrate) {
        engine.settings.put("bitrate", String.valueOf(bitrate));
    }

    @Implementation
    protected void native_mute(long ref, boolean mute) {
        engine.settings.put("mute", String.valueOf(mute));
    }

    @Implementation
    protected void native_enableDesktopGesture(long ref, boolean enable) {
        engine.desktopGesture = enable;
    }

    @Implementation
    protected void native_setAlignStreamResolutionWithSurfaceSize(long ref, boolean align) {
        engine.setAlign(align);
    }

    @Implementation
    protected boolean native_addDataChannel(long ref, String id, IDataChannelListenerDji listener) {
        return engine.addDataChannel(id, listener);
    }

    @Implementation
    protected void native_removeDataChannel(long ref, String id) {
        engine.removeChannel(id);
    }

    @Implementation
    protected DataChannelErrorCode native_sendDataByDataChannel(long ref, String id, byte[] data) {
        return engine.sendData(id, data);
    }

    @Implementation
    protected boolean native_addLyncChannel(long ref, String id, ILyncChannelListenerDji listener) {
        return engine.addLyncChannel(id, listener);
    }

    @Implementation
    protected LyncErrorCode native_sendLyncStringData(long ref, String id, String str) {
        return engine.sendLync(id, str, null);
    }

    @Implementation
    protected LyncErrorCode native_sendLyncRawData(long ref, String id, byte[] bytes) {
        return bytes == null ? LyncErrorCode.LYNC_ERROR_ERROR : engine.sendLync(id, null, bytes);
    }

    @Implementation
    protected void native_setFileTransferListener(long ref, IFileTransferListener listener) {
        engine.fileTransferListener = listener;
    }

    @Implementation
    protected int native_uploadFiles(long ref, ArrayList<String> files, String targetDir) {
        return engine.uploadFiles(files, targetDir);
    }
}
