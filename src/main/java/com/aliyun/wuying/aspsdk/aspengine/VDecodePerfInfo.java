/*
 * Holds one video-decode performance sample: frame and session ids, average and most recent decode
 * latency in microseconds, and an average decode frame rate. The fields are public and mutable
 * alongside plain getters, and the class implements Serializable so a sample can be written with
 * Java serialization.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.io.Serializable;

/**
 * Video decode performance info.
 */
public final class VDecodePerfInfo implements Serializable {
    /**
     * The zero defaults are the values the no-argument constructor leaves in place.
     */
    public int frameId = 0;
    public int sessionId = 0;
    public long averageDecodeLatencyUS = 0;
    public long lastDecodeLatencyUS = 0;
    public int avgDecodeFPS = 0;

    public VDecodePerfInfo() {
    }

    public int getFrameId() {
        return frameId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public long getAverageDecodeLatencyUS() {
        return averageDecodeLatencyUS;
    }

    public long getLastDecodeLatencyUS() {
        return lastDecodeLatencyUS;
    }

    /**
     * Returns the int field widened to long.
     */
    public long getAvgDecodeFPS() {
        return avgDecodeFPS;
    }

    @Override
    public String toString() {
        return "VDecodePerfInfo{" +
                "frameId=" + frameId +
                ",sessionId=" + sessionId +
                ",averageDecodeLatencyUS=" + averageDecodeLatencyUS +
                ",lastDecodeLatencyUS=" + lastDecodeLatencyUS +
                ",avgDecodeFPS=" + avgDecodeFPS +
                '}';
    }

    /**
     * The four-argument form leaves avgDecodeFPS at 0.
     */
    public VDecodePerfInfo(int frameId, int sessionId, long averageDecodeLatencyUS, long lastDecodeLatencyUS) {
        this(frameId, sessionId, averageDecodeLatencyUS, lastDecodeLatencyUS, 0);
    }

    public VDecodePerfInfo(int frameId, int sessionId, long averageDecodeLatencyUS, long lastDecodeLatencyUS, int avgDecodeFPS) {
        this.frameId = frameId;
        this.sessionId = sessionId;
        this.averageDecodeLatencyUS = averageDecodeLatencyUS;
        this.lastDecodeLatencyUS = lastDecodeLatencyUS;
        this.avgDecodeFPS = avgDecodeFPS;
    }
}
