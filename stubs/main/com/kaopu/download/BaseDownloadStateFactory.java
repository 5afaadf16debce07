// Stand-in for com.kaopu.download.BaseDownloadStateFactory of the kaopu download library (not
// published): the states a download goes through, each its own IDownloadState.
package com.kaopu.download;

import com.kaopu.download.intf.IDownloadState;

public class BaseDownloadStateFactory {

    public enum State implements IDownloadState {
        NEW, DOWNLOADING, PAUSED, FAILED, DOWNLOADED;

        public int getIntValue() {
            return ordinal();
        }

        @Override
        public State getState() {
            return this;
        }
    }

    public static IDownloadState getDownloadingState() {
        return State.DOWNLOADING;
    }

    public static IDownloadState getDownloadPausedState() {
        return State.PAUSED;
    }

    public static IDownloadState getDownloadFailedState() {
        return State.FAILED;
    }
}
