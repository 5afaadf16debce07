package com.valdera.jz;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import z2.AppContextHolder;

/**
 * The program's Application; the float service reaches the context through getApp().
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the float service and the camera hooks read the context from here.
        app = this;
        AppContextHolder.get().setContext(this);
        // utilcode's own start (its manifest provider, not merged into this build's manifest)
        Utils.init(this);
    }
}
