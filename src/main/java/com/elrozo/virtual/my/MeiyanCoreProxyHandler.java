/*
 * Forwards every call on a proxied preview callback to the callback it wraps. For onPreviewFrame,
 * while MeiYanManager.state is at least 1, the frame argument is first replaced by a copy that
 * MeiyanCore has processed.
 */
package com.elrozo.virtual.my;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import z2.HookLog;

public class MeiyanCoreProxyHandler implements InvocationHandler {
    /**
     * Each handler keeps its own target, so every proxy forwards to the callback it wraps.
     */
    private Object baseobj;//接口动态代理的时候需要的
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object ret = null;
        try {
            if (method != null && method.getName().equals("onPreviewFrame")&&MeiYanManager.INSTANCE.state>=1) {
                Log.d("meiyancorehandler","method != null && method.getName().equals(\"onPreviewFrame\")&&MeiYanManager.INSTANCE.state==1");
                onPreviewFrame(args);
            }
            // Errors of the wrapped call or of the processing reach the caller, as without the
            // proxy.
            ret = method.invoke(baseobj, args);
            Log.d("meiyancorehandler","meiyanhandler after method "+method.getName()+" re state= "+MeiYanManager.INSTANCE.state);
        } catch (Exception e) {
            e.printStackTrace();
            // Unwrapping InvocationTargetException makes the callback's own exception reach the
            // caller instead of the reflection wrapper.
            throw e instanceof InvocationTargetException ? e.getCause() : e;
        }
        return ret;
    }

    MeiyanCoreProxyHandler(Object obj) {
        baseobj = obj;
        HookLog.d("meiyancorehandler","new base="+baseobj+" this="+this);

    }

    /**
     * Works on a copy, so the camera's own buffer is left unchanged, and the app's callback
     * receives the copy returned by getBeautyDataRet.
     */
    private void onPreviewFrame(Object[] args) {
        if (args != null && args.length > 0) {
            byte[] data = (byte[]) args[0];
            byte[] data_copy = new byte[data.length];
            System.arraycopy(data, 0, data_copy, 0, data.length);
            data = MeiyanCore.get().getBeautyDataRet(data_copy);
            args[0] = data;
        }


    }
}
