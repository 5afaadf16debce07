package com.aliyun.wuying.aspsdk.aspengine;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java face of the native cpd (peripheral redirection) module of an engine.
 */
public abstract class CpdDji {
    /**
     * Returns the proxy built on the native side; it throws if the native handle is zero.
     */
    public static CpdDji createCpdDji() {
        return CppProxy.createCpdDji();
    }

    public abstract void setEnginePointer(long enginePointerVal);

    public abstract void registerPortChannelListener(IPortChannelListener listener);

    public abstract void registerInitListener(String vmId, CpdStatusCallback callback);

    public abstract void setNativeLibPath(String path);

    public abstract void dispose();

    /**
     * Java face of one native object, which it owns: the handle is fixed at construction and
     * released at most once.
     */
    private static final class CppProxy extends CpdDji {
        /**
         * Fixed for the proxy's life; every native call passes it so the native side finds its
         * object.
         */
        private final long nativeRef;

        /**
         * getAndSet lets only the first of an explicit destroy and finalize reach nativeDestroy,
         * even when they race.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Rejecting zero here means no method needs to check the handle again.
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
         * Runs when the proxy is collected; after an explicit destroy it releases nothing a second
         * time.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native CpdDji createCpdDji();

        @Override
        public void setEnginePointer(long enginePointerVal) {
            native_setEnginePointer(this.nativeRef, enginePointerVal);
        }
        private native void native_setEnginePointer(long _nativeRef, long enginePointerVal);

        @Override
        public void registerPortChannelListener(IPortChannelListener listener) {
            native_registerPortChannelListener(this.nativeRef, listener);
        }
        private native void native_registerPortChannelListener(long _nativeRef, IPortChannelListener listener);

        @Override
        public void registerInitListener(String vmId, CpdStatusCallback callback) {
            native_registerInitListener(this.nativeRef, vmId, callback);
        }
        private native void native_registerInitListener(long _nativeRef, String vmId, CpdStatusCallback callback);

        @Override
        public void setNativeLibPath(String path) {
            native_setNativeLibPath(this.nativeRef, path);
        }
        private native void native_setNativeLibPath(long _nativeRef, String path);

        @Override
        public void dispose() {
            // Does not set the destroyed flag, so the handle is still released later by destroy or
            // finalize.
            native_dispose(this.nativeRef);
        }
        private native void native_dispose(long _nativeRef);
    }
}
