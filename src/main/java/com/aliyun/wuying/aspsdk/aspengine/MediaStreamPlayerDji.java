package com.aliyun.wuying.aspsdk.aspengine;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java face of the native side that drives a media stream player.
 */
public abstract class MediaStreamPlayerDji {
    /**
     * Returns the proxy built on the native side; it throws if the native handle is zero.
     */
    public static MediaStreamPlayerDji createMediaStreamPlayerDji() {
        return CppProxy.createMediaStreamPlayerDji();
    }

    public abstract void setEnginePointer(long enginePointerVal);

    public abstract boolean setMediaStreamPlayer(MediaStreamPlayerInterfaceDji player);

    /**
     * Java face of one native object, which it owns: the handle is fixed at construction and
     * released at most once.
     */
    private static final class CppProxy extends MediaStreamPlayerDji {
        /**
         * Fixed for the proxy's life and passed on every native call.
         */
        private final long nativeRef;

        /**
         * getAndSet lets only the first of destroy and finalize reach nativeDestroy, even when
         * they race.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Rejecting zero here spares both methods a check of their own.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Runs when the proxy is collected; after an explicit destroy it releases nothing again.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native MediaStreamPlayerDji createMediaStreamPlayerDji();

        @Override
        public void setEnginePointer(long enginePointerVal) {
            native_setEnginePointer(this.nativeRef, enginePointerVal);
        }
        private native void native_setEnginePointer(long _nativeRef, long enginePointerVal);

        @Override
        public boolean setMediaStreamPlayer(MediaStreamPlayerInterfaceDji player) {
            return native_setMediaStreamPlayer(this.nativeRef, player);
        }
        private native boolean native_setMediaStreamPlayer(long _nativeRef, MediaStreamPlayerInterfaceDji player);
    }
}
