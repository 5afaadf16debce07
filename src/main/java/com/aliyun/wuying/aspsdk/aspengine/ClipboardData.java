package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Clipboard content handed to the engine.
 */
public class ClipboardData {
    private byte[] data;
    private int type;
    private int selection;

    public byte[] getData() {
        return data;
    }

    /**
     * The array is stored as given, not copied, so later changes to it show through.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
