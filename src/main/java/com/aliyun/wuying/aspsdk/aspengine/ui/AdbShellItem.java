package com.aliyun.wuying.aspsdk.aspengine.ui;

import java.util.Objects;

/**
 * A shell command waiting for the adb shell channel, under its session id.
 */
class AdbShellItem {
    private final String id;
    private final String cmd;

    AdbShellItem(String id, String cmd) {
        this.id = id;
        this.cmd = cmd;
    }

    String getId() {
        return id;
    }

    String getCmd() {
        return cmd;
    }

    /**
     * Equal when both id and cmd match, with nulls counting as equal. The same command under the
     * same session therefore counts once in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdbShellItem)) {
            return false;
        }
        AdbShellItem other = (AdbShellItem) o;
        return Objects.equals(id, other.id) && Objects.equals(cmd, other.cmd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, cmd);
    }
}
