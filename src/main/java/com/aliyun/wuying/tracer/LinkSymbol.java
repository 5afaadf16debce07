/*
 * Mutable holder for a business type, span key, extra info and start flag, passed to the native
 * addLinkTraceWithTiming.
 */
package com.aliyun.wuying.tracer;

public class LinkSymbol {

    public int bizType;

    public String spanKey;

    public String extraInfo;

    public boolean start;

    public LinkSymbol(int bizType, String spanKey, String extraInfo, boolean start) {
        this.bizType = bizType;
        this.spanKey = spanKey;
        this.extraInfo = extraInfo;
        this.start = start;
    }

}
