package com.aliyun.wuying.enginestub;

import com.aliyun.wuying.aspsdk.aspengine.CpdDji;
import com.aliyun.wuying.aspsdk.aspengine.CpdStatusCallback;
import com.aliyun.wuying.aspsdk.aspengine.GestureDji;
import com.aliyun.wuying.aspsdk.aspengine.IGestureListener;
import com.aliyun.wuying.aspsdk.aspengine.MediaStreamPlayerDji;
import com.aliyun.wuying.aspsdk.aspengine.MediaStreamPlayerInterfaceDji;
import com.aliyun.wuying.aspsdk.aspengine.NetworkDetectionDji;
import com.aliyun.wuying.aspsdk.aspengine.WindowViewDji;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-ins for the native sides of the engine's component proxies (cpd, gesture, network
 * detection, window view, media stream player): each create returns a proxy with a fresh native
 * handle, and the proxy joins the {@link NativeEngine} its engine pointer names.
 */
public final class ShadowDjiProxies {
    private ShadowDjiProxies() {
    }

    /** A new CppProxy of the given Dji class. */
    static <T> T create(Class<T> djiClass) {
        try {
            Class<?> proxy = Class.forName(djiClass.getName() + "$CppProxy", true, djiClass.getClassLoader());
            return djiClass.cast(ReflectionHelpers.callConstructor(proxy,
                    ClassParameter.from(long.class, NativeEngine.newHandle())));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stands in for the native cpd module: reports its init with the session. */
    @Implements(className = "com.aliyun.wuying.aspsdk.aspengine.CpdDji$CppProxy", isInAndroidSdk = false)
    public static class ShadowCpdDji {
        private NativeEngine engine;

        @Implementation
        protected static CpdDji createCpdDji() {
            return create(CpdDji.class);
        }

        @Implementation
        protected void native_setEnginePointer(long ref, long pointer) {
            engine = NativeEngine.byPointer(pointer);
        }

        @Implementation
        protected void native_registerInitListener(long ref, String vmId, CpdStatusCallback callback) {
            engine.registerCpdInit(callback);
        }
    }

    /** Stands in for the native gesture recognizer: its listeners hear the engine's gestures. */
    @Implements(className = "com.aliyun.wuying.aspsdk.aspengine.GestureDji$CppProxy", isInAndroidSdk = false)
    public static class ShadowGestureDji {
        private NativeEngine engine;

        @Implementation
        protected static GestureDji createGestureDji() {
            return create(GestureDji.class);
        }

        @Implementation
        protected void native_setEnginePointer(long ref, long pointer) {
            engine = NativeEngine.byPointer(pointer);
        }

        @Implementation
        protected void native_addListener(long ref, IGestureListener listener) {
            engine.gestureListeners.add(listener);
        }

        @Implementation
        protected void native_removeListener(long ref, IGestureListener listener) {
            engine.gestureListeners.remove(listener);
        }
    }

    /** Stands in for the native network detection, which reports nothing here. */
    @Implements(className = "com.aliyun.wuying.aspsdk.aspengine.NetworkDetectionDji$CppProxy", isInAndroidSdk = false)
    public static class ShadowNetworkDetectionDji {
        @Implementation
        protected static NetworkDetectionDji createNetworkDetectionDji() {
            return create(NetworkDetectionDji.class);
        }
    }

    /** Stands in for the native window views, which report nothing here. */
    @Implements(className = "com.aliyun.wuying.aspsdk.aspengine.WindowViewDji$CppProxy", isInAndroidSdk = false)
    public static class ShadowWindowViewDji {
        @Implementation
        protected static WindowViewDji createWindowViewDji() {
            return create(WindowViewDji.class);
        }
    }

    /** Stands in for the native player driver: it takes any player. */
    @Implements(className = "com.aliyun.wuying.aspsdk.aspengine.MediaStreamPlayerDji$CppProxy", isInAndroidSdk = false)
    public static class ShadowMediaStreamPlayerDji {
        @Implementation
        protected static MediaStreamPlayerDji createMediaStreamPlayerDji() {
            return create(MediaStreamPlayerDji.class);
        }

        @Implementation
        protected boolean native_setMediaStreamPlayer(long ref, MediaStreamPlayerInterfaceDji player) {
            return player != null;
        }
    }
}
