package com.aliyun.wuying.aspsdk.aspengine;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java face of the native window views of an engine.
 */
public abstract class WindowViewDji {
    /**
     * Returns the proxy built on the native side; it throws if the native handle is zero.
     */
    public static WindowViewDji createWindowViewDji() {
        return CppProxy.createWindowViewDji();
    }

    public abstract void setEnginePointer(long enginePointerVal);

    public abstract void addListener(IWindowViewListener listener);

    public abstract void removeListener(IWindowViewListener listener);

    public abstract void changeShellSurfaceState(int uniqueId, AspShellSurfaceState state);

    public abstract void dispose();

    /**
     * Java face of one native object, which it owns: the handle is fixed at construction and
     * released at most once.
     */
    private static final class CppProxy extends WindowViewDji {
        /**
         * Never zero, because the constructor rejects zero. Every forwarding method passes it as
         * the first argument.
         */
        private final long nativeRef;

        /**
         * getAndSet makes only one caller see false, so a racing explicit release and finalize
         * free the native object once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * Frees the native object on the first call only. Later calls, including the one from
         * finalize, do nothing.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Fallback release for when nobody called _djinni_private_destroy. The flag keeps it from
         * freeing a second time.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native WindowViewDji createWindowViewDji();

        @Override
        public void setEnginePointer(long enginePointerVal) {
            native_setEnginePointer(this.nativeRef, enginePointerVal);
        }
        private native void native_setEnginePointer(long _nativeRef, long enginePointerVal);

        @Override
        public void addListener(IWindowViewListener listener) {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, IWindowViewListener listener);

        @Override
        public void removeListener(IWindowViewListener listener) {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, IWindowViewListener listener);

        @Override
        public void changeShellSurfaceState(int uniqueId, AspShellSurfaceState state) {
            native_changeShellSurfaceState(this.nativeRef, uniqueId, state);
        }
        private native void native_changeShellSurfaceState(long _nativeRef, int uniqueId, AspShellSurfaceState state);

        /**
         * A native call of its own. It does not release the handle; only _djinni_private_destroy
         * does.
         */
        @Override
        public void dispose() {
            native_dispose(this.nativeRef);
        }
        private native void native_dispose(long _nativeRef);
    }
}
