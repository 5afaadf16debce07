/*
 * Wraps an IASPEngine for one cloud phone instance. prepare reads connection and thumbnail
 * settings from a Bundle, builds the engine once and attaches an AspAdbShell channel for shell
 * commands. start turns the stored instance id, ticket and user into a ConnectionConfig and starts
 * the stream. dispose stops the engine, detaches the thumbnail listener and releases the engine.
 * prepare must run first, because engine and adbShell are created only there and the other methods
 * use them directly. Thumbnail calls do nothing unless the thumbnail flag was set in the latest
 * prepare.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.wuying.aspsdk.aspengine.AspClientType;
import com.aliyun.wuying.aspsdk.aspengine.ConnectionConfig;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IThumbnailListener;
import com.aliyun.wuying.aspsdk.utils.AspLog;

public class CloudPhoneEngine {

    /**
     * Keys read from the Bundle passed to prepare.
     */
    public static final String CONFIG_INSTANCEID = "instanceid";
    public static final String CONFIG_ENABLE_THUMBNAIL_WIDTH = "thumbnail_width";
    public static final String CONFIG_DISABLE_ORIENTATION_CLOUD_CONTROL = "disable_orientation_cloud_control";
    public static final String CONFIG_ENABLE_THUMBNAIL = "thumbnail";
    public static final String CONFIG_ENABLE_THUMBNAIL_HEIGHT = "thumbnail_height";
    public static final String CONFIG_TICKET = "ticket";
    public static final String CONFIG_USER = "user";

    private Context context = null;
    private IASPEngine engine = null;
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;
    private boolean thumbnailEnabled = false;
    private IThumbnailListener thumbnailListener = null;
    /**
     * Created together with the engine in prepare; registerAdbShellListener and sendCmd depend on
     * it.
     */
    private AspAdbShell adbShell = null;

    private String instanceId = "";
    private String ticket = "";
    private String user = "";

    /**
     * Leaves engine null, so any later call except prepare fails. A later prepare builds a new
     * engine and a new shell channel.
     */
    public void dispose(){
        this.stop();
        this.unregisterThumbnailListener();
        this.engine.dispose();
        this.engine = null;
    }
    public IASPEngine getASPEngine(){
        return this.engine;
    }
    /**
     * Can run more than once: instance id, ticket, user and thumbnail size are re-read each time,
     * but the builder options apply only when the engine is first built. A missing width or height
     * key yields 0.
     */
    public void prepare(Bundle optConf, Context context){
        this.context = context;
        this.thumbnailWidth = optConf.getInt(CONFIG_ENABLE_THUMBNAIL_WIDTH);
        this.thumbnailHeight = optConf.getInt(CONFIG_ENABLE_THUMBNAIL_HEIGHT);
        // Re-read on every prepare, although enableThumbnail below is applied only when the engine
        // is created.
        thumbnailEnabled = optConf.getBoolean(CONFIG_ENABLE_THUMBNAIL, false);

        this.instanceId = optConf.getString(CONFIG_INSTANCEID,"");
        this.ticket = optConf.getString(CONFIG_TICKET,"");
        this.user = optConf.getString(CONFIG_USER,"");

        if (engine == null) {
            engine = new IASPEngine.Builder()
                    .enableVDAgentCheck(optConf.getBoolean(StreamView.CONFIG_ENABLE_VDAGENT_CHECK,true))
                    .enableRTC(optConf.getBoolean(StreamView.CONFIG_PREFER_RTC_TRANSPORT,true))
                    .takePermissionReq(optConf.getBoolean(StreamView.CONFIG_TAKE_PERMISION_REQ,true))
                    .setAlignSystemMaxSupportedVideoResolution(optConf.getBoolean(StreamView.CONFIG_ALIGN_SYSTEM_MAX_VIDEO_RESOLUTION, false))
                    .enableGlCursor(optConf.getBoolean(StreamView.CONFIG_ENABLE_GL_CURSOR, false))
                    .enableScreenOrientation(optConf.getBoolean(StreamView.CONFIG_ENALBE_SCREEN_ORIENTATION_CHANGE, true))
                    .enableThumbnail(thumbnailEnabled)
                    .build(context);
            adbShell = AspAdbShell.create();
            // The shell channel is added before start, so commands sent early stay queued until
            // this channel reports a connection.
            engine.addLyncChannel(adbShell);
            engine.setAlignStreamResolutionWithSurfaceSize(false);
        }
        if(thumbnailEnabled){
            /* 设置缩略图分辨率 */
            engine.setThumbnailDisplay(thumbnailWidth, thumbnailHeight, 1);
        }
        /** 是否关闭云端屏幕方向控制，默认关闭 */
        engine.disableOrientationCloudControl(optConf.getBoolean(CONFIG_DISABLE_ORIENTATION_CLOUD_CONTROL ,true));
    }
    public void registerAdbShellListener(IAdbShellListener adbShellListener){
        adbShell.registerAdbShellListener(adbShellListener);
    }
    /**
     * Unregisters any previous listener first, so at most one is attached. With thumbnails
     * disabled the new listener is dropped, not stored.
     */
    public void registerThumbnailListener(IThumbnailListener thumbnailListener){
        this.unregisterThumbnailListener();
        if (thumbnailEnabled) {
            this.thumbnailListener = thumbnailListener;
            engine.registerThumbnailListener(thumbnailListener);
        }
    }
    public void resumeThumbnailDisplay(){
        if (thumbnailEnabled){
            engine.resumeThumbnailDisplay();
        }
    }
    /**
     * Returns the session id generated by AspAdbShell, which also appears in the listener's
     * send-result callback.
     */
    public String sendCmd(String cmd){
        return adbShell.sendCmd(cmd);
    }
    /**
     * Rotation is forwarded only when thumbnails are enabled; otherwise the call is ignored.
     */
    public void setSurfaceRotation(int rotation){
        if (thumbnailEnabled){
            engine.setSurfaceRotation(rotation);
        }
    }
    /**
     * prepare defaults the instance id and ticket to "", so start logs and returns without
     * starting until both are supplied. The user may stay empty.
     */
    public void start(){
        if(instanceId == null || instanceId.isEmpty()){
            AspLog.e("CloudPhoneEngine","InstanceId  is null, can not start");
            return;
        }
        if(ticket == null || ticket.isEmpty()){
            AspLog.e("CloudPhoneEngine","Ticket  is null, can not start");
            return;
        }

        ConnectionConfig config = new ConnectionConfig();
        config.id = instanceId;
        config.connectionTicket = ticket;
        // Fixed values: no VPC, desktop client type and a constant uuid for every session.
        config.useVPC = false;
        config.type = AspClientType.ASP_ENGINE_CLIENT_DESKTOP;
        config.user = user;
        config.uuid = "wyClient";
        engine.start(config);
    }
    public void stop(){
        engine.stop();
    }
    public void suspendThumbnailDisplay(){
        if (thumbnailEnabled){
            engine.suspendThumbnailDisplay();
        }
    }
    public void unregisterThumbnailListener(){
        if(thumbnailListener != null){
            engine.unregisterThumbnailListener(thumbnailListener);
            thumbnailListener = null;
        }
    }
}
