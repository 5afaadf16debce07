package com.elrozo.virtual.my.core;

/**
 * Runnable that carries a camera id for whoever runs it; the field is public, so it can change
 * without the setter.
 */
public abstract class MyDataRunnable implements Runnable{

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int cameraId;



}
