/*
 * Receives a drawn frame as a raw byte array, with integer format and version values.
 */
package com.obnovan.libxx.inf;

public interface IPushDataCallback {
    void onDrawFrame(byte[] data, int format, int version);
}
