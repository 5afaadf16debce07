package com.elrozo.virtual.my;

/**
 * Beauty state of the hooked app: frames are processed while state is at least 1.
 */
public class MeiYanManager {
    public static final MeiYanManager INSTANCE = new MeiYanManager();
    /**
     * The float's beauty switch writes 1 for on and 0 for off.
     */
    public int state;
    private boolean mirrorSwitch;

    public boolean isMirrorSwitch() {
        return mirrorSwitch;
    }

    public void setMirrorSwitch(boolean mirrorSwitch) {
        this.mirrorSwitch = mirrorSwitch;
    }
}
