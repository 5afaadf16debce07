/*
 * Serializable record of one playback event: its EventType plus, depending on the constructor
 * used, decode and render performance data and an average decode FPS. Fields are public and
 * mutable, and the getters return them directly.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.io.Serializable;

/** Event类运输播放状态, decode错误，及解码统计信息 */
public final class Event implements Serializable {
    /**
     * Keeps UNKNOWN only when the no-argument constructor is used; the other constructors
     * overwrite it, even with null.
     */
    public EventType type = EventType.UNKNOWN;

    public VDecodePerfInfo decodePerfInfo;

    public VRenderPerfInfo renderPerfInfo;

    /**
     * Stays 0 unless the four-argument constructor sets it.
     */
    public int decodeAvgFPS = 0;

    public Event(
        EventType type,
        VDecodePerfInfo decodePerfInfo,
        VRenderPerfInfo renderPerfInfo)
    {
        // This constructor leaves decodeAvgFPS at its default of 0.
        this.type = type;
        this.decodePerfInfo = decodePerfInfo;
        this.renderPerfInfo = renderPerfInfo;
    }

    public Event(
            EventType type,
            VDecodePerfInfo decodePerfInfo,
            VRenderPerfInfo renderPerfInfo,
            int decodeAvgFPS)
    {
        this.type = type;
        this.decodePerfInfo = decodePerfInfo;
        this.renderPerfInfo = renderPerfInfo;
        this.decodeAvgFPS = decodeAvgFPS;
    }

    public Event() {}

    public VDecodePerfInfo getDecodePerfInfo() {
        return decodePerfInfo;
    }

    public VRenderPerfInfo getRenderPerfInfo() {
        return renderPerfInfo;
    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        // decodeAvgFPS is left out of the text, so two events that differ only in FPS print the
        // same.
        return "Event{" +
                "type=" + type +
                ",decodePerfInfo=" + decodePerfInfo +
                ",renderPerfInfo=" + renderPerfInfo +
                "}";
    }

}
