package com.aliyun.wuying.aspsdk.aspengine.legacy;

import com.aliyun.wuying.aspsdk.aspengine.DefaultMediaStreamPlayer;

/**
 * The built-in player used when the stream player module is absent; it plays as the default one.
 */
public class LegacyMediaStreamPlayer extends DefaultMediaStreamPlayer {
}
