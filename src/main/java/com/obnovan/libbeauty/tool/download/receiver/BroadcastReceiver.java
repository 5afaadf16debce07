package com.obnovan.libbeauty.tool.download.receiver;

/**
 * Base of the download receivers; subclasses implement onReceive.
 */
public abstract class BroadcastReceiver extends android.content.BroadcastReceiver {
}
