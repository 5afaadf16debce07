package com.aliyun.wuying.aspsdk.aspengine;

import java.io.Serializable;

/**
 * Render statistics carried by an {@link Event}.
 */
public final class VRenderPerfInfo implements Serializable {
}
