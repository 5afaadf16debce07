package com.aliyun.wuying.aspsdk.cpd;

import java.util.List;

/**
 * External devices shared with the cloud.
 */
public interface ExtDeviceListener {
    /**
     * The paths of the USB disks now shared; empty when none is.
     */
    void onUDisksChanged(List<String> paths);
}
