// Stand-in for com.kaopu.download.intf.IDownloadState of the kaopu download library (not
// published): a download's state, as its callers use it.
package com.kaopu.download.intf;

import com.kaopu.download.BaseDownloadStateFactory;

public interface IDownloadState {

    BaseDownloadStateFactory.State getState();
}
