/*
 * Hosts a floating beauty-control view that onCreate builds and onStartCommand configures and
 * shows. checkCameraStatus starts a background poll that hides the view once the camera can be
 * opened, and the volatile checking flag is shared between that poll thread and onDestroy. The
 * view sits in a static field so updateFloatView can refresh it without a service reference.
 */
package com.valdera.jz.ui.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valdera.jz.App;
import com.valdera.jz.floatview.LineMYFloatView;

import z2.AppContextHolder;
import z2.CfgUtils;
import z2.FaceBeautyManager;

public class MYFloatViewService extends Service {
    /**
     * Static so updateFloatView can reach it; it stays null until onCreate runs, hence the null
     * checks.
     */
    private static LineMYFloatView floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        floatView = new LineMYFloatView(AppContextHolder.get().getContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The config directory is set before setup and before the view is configured, and this
        // runs on every start command, not only the first.
        CfgUtils.setCfgFileDir(App.getApp());//设置配置文件路径
        FaceBeautyManager.getInstance().setup(true);
        floatView.setBeautyModel();
        floatView.addFloat();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Volatile so a false written by onDestroy is seen by the poll thread at its next loop check.
     */
    volatile boolean checking;

    /**
     * Polls every 3 seconds and removes the float view once the camera can be opened. Polling then
     * stops; destroying the service ends it at the next poll.
     */
    public void checkCameraStatus() {
        checking = true;
        new Thread() {
            @Override
            public void run() {
                while (checking) {
                    try {
                        // The sleep comes first, so the first probe happens 3 seconds after the
                        // call. An interrupt is only printed, and the loop continues while
                        // checking stays true.
                        sleep(3000);
                        if (!isCameraInUse()) {
                            removeLineMyFloatView();
                            checking = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public static void updateFloatView() {
        if (floatView != null) {
            floatView.updateVipUi();
        }
    }

    /**
     * Any exception from opening the default camera counts as in use. On success the finally
     * releases the camera so the probe itself does not hold it.
     */
    public boolean isCameraInUse() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            return true;
        } finally {
            if (c != null) {
                c.release();
            }
        }
        return false;
    }

    public void removeLineMyFloatView() {
        if (floatView != null) {
            floatView.removeFloat();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checking = false;
        removeLineMyFloatView();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

}
