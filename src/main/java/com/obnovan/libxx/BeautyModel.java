/*
 * Wraps a FURenderer face-beautification renderer for a front-camera pipeline. The static init
 * methods set the resource directory and pass the secret bytes to FURenderer, optionally only
 * after an UnzipTask finishes. The constructor builds the renderer. onSurfaceCreated then loads
 * the saved settings and pushes them through the renderer's control interface; it runs from the
 * constructor or from the host's GL thread. Skin, style, filter and hair settings apply at once,
 * while makeup follows a second later via a main-looper Handler that onSurfaceDestroy cancels.
 * Frames pass through onDrawFrame, drawBeautyTex, getBeautyTex or getBeautyData, which each return
 * or draw the renderer's output texture.
 */
package com.obnovan.libxx;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.FURenderer;
import com.faceunity.IDisplayCallBack;
import com.faceunity.OnFUControlListener;
import com.faceunity.entity.Effect;
import com.faceunity.entity.MakeupEntity;
import com.faceunity.entity.MakeupItem;
import com.faceunity.gles.ProgramTexture2d;
import com.faceunity.utils.CameraUtils;
import com.obnovan.libxx.bean.FilterBeautyInfo;
import com.obnovan.libxx.bean.FilterBeautyItemInfo;
import com.obnovan.libxx.bean.HairdresBeautyInfo;
import com.obnovan.libxx.bean.HairdresBeautyItemInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyItemInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.bean.XBeautyInfo;
import com.obnovan.libxx.cfg.MakeupConfig;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.entity.MakeupCombination;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.inf.MyOnRendererStatusListener;
import com.obnovan.libxx.util.UnzipTask;
import com.obnovan.libxx.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves as the renderer's debug and tracking listener, and as the status listener through which
 * the host drives the GL lifecycle.
 */
public class BeautyModel implements FURenderer.OnFUDebugListener, FURenderer.OnTrackingStatusChangedListener, MyOnRendererStatusListener {
    private static final String TAG = "BeautyModel";

    protected FURenderer mFURenderer;
    /**
     * Reusable buffer that onDrawFrame copies image-only frames into; it is reallocated only when
     * the incoming frame length changes.
     */
    protected byte[] mFuNV21Byte;//nv21数据

    private static final float TEXTURE_MATRIX[] = {0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 1f, 0f, 1f};
    /**
     * Per-instance copy of the constant matrix, so changing mTexMatrix never alters the shared
     * static array; drawBeautyTex passes it to drawFrame.
     */
    protected float[] mTexMatrix = Arrays.copyOf(TEXTURE_MATRIX, TEXTURE_MATRIX.length);
    private ProgramTexture2d mProgramTexture2d;
    /**
     * When false, initMakeup returns at once, so no makeup is ever selected.
     */
    private boolean needMakeUp = true;
    public BeautyModel(Context context, boolean createEGLContext) {
        // Defaults to tracking two faces with makeup enabled.
        this(context, createEGLContext, 2, true);
    }

    /**
     * Created lazily in initParams to post the delayed makeup step; onSurfaceDestroy clears its
     * queue and nulls it.
     */
    private Handler mHandler;
    private boolean createEGLContext;

    private Context mContext;

    /**
     * 美颜类初始化参数
     * @param context
     * @param maxFaces 设置提供多少个人脸数据的指针,如果传入1，人脸检测只返回检测到的置信最高的人脸
     * @param createEGLContext 是否创建EGLContext，如果外部有EGLContext传false
     * @param needMakeUp 是否需要初始化化妆
     */
    public BeautyModel(Context context, boolean createEGLContext, int maxFaces, boolean needMakeUp) {
        this.createEGLContext = createEGLContext;
        mContext = context;
        this.needMakeUp = needMakeUp;
        // Input orientation is taken from the front camera here; onCameraChanged can update it
        // later.
        mFURenderer = new FURenderer.Builder(context)
                .maxFaces(maxFaces)
                .inputImageOrientation(CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT))
                .setNeedBeautyHair(true)//设置是否需要美发功能
                .inputTextureType(1)//外部纹理
                .setOnFUDebugListener(this)
                .setOnTrackingStatusChangedListener(this)//算法检测回调
                .createEGLContext(createEGLContext)//如果你有已经提供的EGLContext,请传递false
                .build();

        //如果提供了OpenGL环境并传递false，则可以不调用onSurfaceCreated
        if (createEGLContext) {
            // When the renderer owns its EGL context, surface setup and the saved-settings load
            // happen inside the constructor; otherwise the host must call onSurfaceCreated on its
            // own GL thread.
            onSurfaceCreated();
        }
    }

    public static void init(Context context, byte[] fuSecretBytePath) {
        // Initialises the renderer with whatever ResourceDirPath currently holds.
        FURenderer.initFURenderer(context, fuSecretBytePath);
    }

    public static void init(Context context, byte[] fuSecretBytePath, String filePath) {
        // ResourceDirPath is assigned before init so that FURenderer initialisation sees the new
        // directory.
        FURenderer.ResourceDirPath = filePath;
        init(context, fuSecretBytePath);
    }

    /**
     * 初始化资源
     * @param application
     * @param fuSecretBytePath
     * @param filePath
     */
    public static void initWithUnzip(final Context application, final byte[] fuSecretBytePath, String filePath){
        // init is called only from onEndTask, so initialisation waits for the unzip task and runs
        // even when isNoError is false. If filePath is empty, initResource starts no task and init
        // is never reached.
        initResource(application, filePath, new UnzipTask.IUnzipViewCallback(){
            @Override
            public Context getContext() {
                return application;
            }

            @Override
            public void onStartTask() {
                Log.i(TAG, "resource StartTask");
            }

            @Override
            public void onEndTask(boolean isNoError) {
                Log.i(TAG, "resource onEndTask:" + isNoError);
                init(application, fuSecretBytePath);
            }
        });
    }

    /**
     * 初始化资源
     * @param context
     * @param filePath
     * @param onEndTask
     */
    public static void initResource(Context context, String filePath, UnzipTask.IUnzipViewCallback onEndTask){
        FURenderer.ResourceDirPath = filePath;

        // A null or empty path skips the unzip entirely, and the supplied callback is then never
        // invoked.
        if(!TextUtils.isEmpty(FURenderer.ResourceDirPath)){
            UnzipTask unzipTask = new UnzipTask(FURenderer.ResourceDirPath, onEndTask);
            unzipTask.start();
        }
    }
    protected void initParams() {
        // Loads the stored live-video settings and applies each group through the control
        // listener.
        IVideoEffectBeautyGetSaveCfg beautyCfg = VideoEffectBeautyCfg.getLiveVideoEffectBeautyGetSaveCfg();
        setSkinBeauty(beautyCfg.getSkinBeautyInfo(mContext));//皮肤美颜
        setStyleBeauty(beautyCfg.getStyleBeautyInfo(mContext));

        FilterBeautyInfo filterBeautyInfo = VideoEffectBeautyCfg.createFilterBeautyInfo(mContext, VideoEffectBeautyCfg.createFilterBeatyList(), beautyCfg);
        // Applies the filter at the stored index of the generated list.
        setFilterBeauty(filterBeautyInfo.infos.get(filterBeautyInfo.index));//滤镜

        HairdresBeautyInfo hairdresBeautyInfo = VideoEffectBeautyCfg.createHairBeatyInfo(mContext, VideoEffectBeautyCfg.createHairBeatyList(), VideoEffectBeautyCfg.getEffectsByEffectSize(), beautyCfg);
        // The hair info is written back to storage before the entry at its index is applied.
        beautyCfg.saveHairdresBeautyInfo(mContext, hairdresBeautyInfo);
        setHairdresBeautyInfo(hairdresBeautyInfo.infos.get(hairdresBeautyInfo.index));

        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Makeup is posted 1000 ms later on the main looper, so it runs on the main thread rather
        // than the caller's thread; onSurfaceDestroy removes it if the surface goes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMakeup(VideoEffectBeautyCfg.createMakeupCustomBeautyMap(mContext, beautyCfg));
            }
        }, 1000);
    }

    public void setToolInfo(ToolInfo bean){
        // Ignores a null bean, an empty path or a path whose file does not exist.
        if(bean == null || TextUtils.isEmpty(bean.filePath) || !new File(bean.filePath).exists()) return;
        //道具
        Effect effect = new Effect("", 0, bean.filePath
                , 4, 1, 0, 1);
        // Sends the prop file to the renderer as an effect selection.
        getFUControlListener().onEffectSelected(effect);
    }
    /**
     * Applies a complete settings bundle. Unlike initParams, makeup is applied immediately on the
     * calling thread, and the hair info is also persisted.
     */
    public void setParams(XBeautyInfo bean){
        if(bean == null) return;
        setSkinBeauty(bean.skinBeautyInfo);
        setStyleBeauty(bean.styleBeautyInfo);
        FilterBeautyInfo filterBeautyInfo = bean.filterBeautyInfo;
        setFilterBeauty(filterBeautyInfo.infos.get(filterBeautyInfo.index));

        HairdresBeautyInfo hairdresBeautyInfo = bean.hairdresBeautyInfo;
        VideoEffectBeautyCfg.getLiveVideoEffectBeautyGetSaveCfg().saveHairdresBeautyInfo(mContext, hairdresBeautyInfo);
        setHairdresBeautyInfo(hairdresBeautyInfo.infos.get(hairdresBeautyInfo.index));
        initMakeup(bean.makeupInfoMap);
    }
    public void initMakeup(Map<Integer, MakeupCustomBeautyInfo> makeupinfos){
        // Makeup can be turned off per instance through the constructor flag.
        if(!needMakeUp) return;
        IVideoEffectBeautyGetSaveCfg beautyCfg = VideoEffectBeautyCfg.getLiveVideoEffectBeautyGetSaveCfg();
        // Selects the "remove" combination with an empty MakeupEntity first, resetting makeup
        // before each category's item is applied.
        setMakeupBeauty(new MakeupCombination(R.string.makeup_radio_remove, R.drawable.makeup_none_normal, -1, MakeupConfig.MAKEUP_RESOURCE_JSON_DIR + "remove.json", new MakeupEntity("")));
        // Fills MakeupConfig.MAKEUP_ITEM_MAP, which the loop below reads by category key.
        MakeupConfig.initConfigs(mContext);
        // A null map falls back to the settings built from stored config.
        if(makeupinfos == null) makeupinfos = VideoEffectBeautyCfg.createMakeupCustomBeautyMap(mContext, beautyCfg);
        for(Map.Entry<Integer, MakeupCustomBeautyInfo> m : makeupinfos.entrySet()){
            List<MakeupItem> list = MakeupConfig.MAKEUP_ITEM_MAP.get(m.getKey());
            if(Utils.isCollectionEmpty(list)){
                // A category with no configured items has its value replaced with null in the
                // caller's map and is skipped.
                makeupinfos.put(m.getKey(), null);
                continue;
            }
            MakeupCustomBeautyInfo value = m.getValue();
            // An index past the end of either list resets to 0 and is written back into the info.
            // For example, index 5 with 3 items becomes 0.
            if(value.index >= list.size() || value.index >= value.info.size()){
                value.index = 0;
            }
            int index = value.index;
            MakeupItem makeupItem = list.get(index);
            MakeupCustomBeautyItemInfo obj = value.info.get(index);
            // For each category, its parameter map is applied first, then intensity, then colour
            // when colours are present.
            setMakeupCustomBeauty(makeupItem.getParamMap());
            setMakeupItemIntensity(obj.intensityName, obj.level);
            if(obj.colors != null)
                setMakeupItemColor(obj.colorName, obj.colors);
        }
    }
    private void setMakeupBeauty(MakeupCombination combination) {
        getFUControlListener().selectMakeup(combination.getMakeupEntity(), combination.getParamMap());
    }
    private void setMakeupItemIntensity(String intensityName, double level) {
        getFUControlListener().setMakeupItemIntensity(intensityName, level);
    }
    private void setMakeupCustomBeauty(Map<String, Object> map) {
        getFUControlListener().setMakeupItemParam(map);
    }
    /**
     * rgba holds consecutive groups of four values. The first group goes under colorName, and each
     * later group gets the suffix i+1. For example, 8 values produce the keys "lip" and "lip2".
     * Integer division drops any leftover values that don't fill a group.
     */
    public void setMakeupItemColor(String colorName, double[] rgba) {
        if(rgba == null) return;
        OnFUControlListener controlBridge = getFUControlListener();
        int colorCount = rgba.length / 4;
        for (int i = 0; i < colorCount; i++) {
            String key;
            double[] color = new double[4];
            System.arraycopy(rgba, i * 4, color, 0, color.length);
            if (i > 0) {
                key = colorName + (i + 1);
            } else {
                key = colorName;
            }
            controlBridge.setMakeupItemColor(key, color);
        }
    }
    private void setSkinBeauty(final SkinBeautyInfo skinBeautyInfo) {
        OnFUControlListener controlBridge = getFUControlListener();
        // Only grind, ruddy and whiten are capped at 1, and the cap is written into the passed
        // object; the other fields go through unchanged.
        if(skinBeautyInfo.grind > 1) skinBeautyInfo.grind = 1;
        if(skinBeautyInfo.ruddy > 1) skinBeautyInfo.ruddy = 1;
        if(skinBeautyInfo.whiten > 1) skinBeautyInfo.whiten = 1;
        controlBridge.onBlurLevelSelected(skinBeautyInfo.grind);
        controlBridge.onColorLevelSelected(skinBeautyInfo.whiten);
        controlBridge.onRedLevelSelected(skinBeautyInfo.ruddy);
        controlBridge.onSharpenLevelSelected(skinBeautyInfo.sharpen);
        controlBridge.onEyeBrightSelected(skinBeautyInfo.brightEye);
        controlBridge.onToothWhitenSelected(skinBeautyInfo.tooth);
        controlBridge.setRemovePouchStrength(skinBeautyInfo.microPouch);
        controlBridge.setRemoveNasolabialFoldsStrength(skinBeautyInfo.microNasolabialFolds);
    }
    private void setStyleBeauty(final StyleBeautyInfo styleBeautyInfo) {
        OnFUControlListener controlBridge = getFUControlListener();
        // Every face-shape value is forwarded as-is, with no clamping.
        controlBridge.onCheekThinningSelected(styleBeautyInfo.thinFace);
        controlBridge.onCheekVSelected(styleBeautyInfo.vFave);
        controlBridge.onCheekNarrowSelected(styleBeautyInfo.narrowFave);
        controlBridge.onCheekSmallSelected(styleBeautyInfo.smallFace);
        controlBridge.onEyeEnlargeSelected(styleBeautyInfo.bigEye);

        controlBridge.setCanthusIntensity(styleBeautyInfo.openEyes);
        controlBridge.setEyeSpaceIntensity(styleBeautyInfo.distanceEye);
        controlBridge.setEyeRotateIntensity(styleBeautyInfo.angleEye);

        controlBridge.onIntensityNoseSelected(styleBeautyInfo.thinNose);
        controlBridge.setLongNoseIntensity(styleBeautyInfo.longNose);
        controlBridge.setSmileIntensity(styleBeautyInfo.smileMouth);
        controlBridge.onIntensityMouthSelected(styleBeautyInfo.shapeMouth);
        controlBridge.setPhiltrumIntensity(styleBeautyInfo.coreShrinking);

        controlBridge.onIntensityChinSelected(styleBeautyInfo.chin);
        controlBridge.onIntensityForeheadSelected(styleBeautyInfo.forehead);
        controlBridge.setCheekbonesIntensity(styleBeautyInfo.cheekBones);
        controlBridge.setLowerJawIntensity(styleBeautyInfo.lowerJaw);
    }
    public void setFilterBeauty(FilterBeautyItemInfo obj) {
        OnFUControlListener controlBridge = getFUControlListener();
        // The filter name is set before its level.
        controlBridge.onFilterNameSelected(obj.name);
        controlBridge.onFilterLevelSelected(obj.level);
    }
    private void setHairdresBeautyInfo(HairdresBeautyItemInfo itemInfo) {
        // Hair selection needs the type, index and level together in a single call.
        getFUControlListener().onHairSelected(itemInfo.type, itemInfo.index, itemInfo.level);
    }
    @Override
    public void onFpsChange(double fps, double callTime) {
        // Frame rate and call time are only logged.
        Log.i(TAG, "fps:" + fps + " time:" + callTime);
    }

    @Override
    public void onTrackStatusChanged(int tipsID, int status) {
        // 0 -> 1 人脸识别已开启并获取到人脸信息
        // 1 -> 0 人脸识别已开启但未获取到人脸信息
        Log.i(TAG, "TrackingStatusChanged:" + status);
    }

    //以下为Renderer线程里的方法
    @Override
    public void onSurfaceCreated() {
        // The renderer is set up and beautification switched on before ProgramTexture2d is created
        // and params applied, so all of this runs with the GL context current.
        mFURenderer.onSurfaceCreated();
        mFURenderer.setBeautificationOn(true);
        mProgramTexture2d = new ProgramTexture2d();
        initParams();
    }
    @Override
    public void onSurfaceChanged(int width, int height) {}
    @Override
    public int onDrawFrame(byte[] image, int texId, int width, int height, float[] mvpMatrix, float[] texMatrix, long timeStamp) {
        int fuTex = 0;
        // Picks a renderer path by input. Image plus texture uses dual input; image only is copied
        // into mFuNV21Byte first; texture only uses the texture path. With neither, 0 is returned.
        if (image != null && image.length > 0 && texId > 0) {
            //如果设置的是image时提供的是NV21格式数据
            fuTex = mFURenderer.onDrawFrame(image, texId, width, height);
        } else if (texId <= 0 && image != null && image.length > 0) {
            if (mFuNV21Byte == null || mFuNV21Byte.length != image.length) {
                mFuNV21Byte = new byte[image.length];
            }
            // The renderer reads a buffer owned by this class rather than the caller's array.
            System.arraycopy(image, 0, mFuNV21Byte, 0, image.length);
            fuTex = mFURenderer.onDrawFrame(mFuNV21Byte, width, height);
        } else if (texId > 0 && (image == null || image.length == 0)) {
            fuTex = mFURenderer.onDrawFrame(texId, width, height);
        }
        return fuTex;
    }
    @Override
    public void onCameraChanged(int cameraType, int cameraOrientation) {
        // Passes camera type and orientation straight to the renderer.
        mFURenderer.onCameraChange(cameraType, cameraOrientation);
    }
    @Override
    public void onSurfaceDestroy() {
        // After the renderer is torn down, the pending makeup post is cancelled. The handler is
        // dropped so the next initParams creates a new one.
        mFURenderer.onSurfaceDestroyed();

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
    @Override
    public void setTrackOrientation(int orientation) {
        // Sets the orientation the tracker uses.
        mFURenderer.setTrackOrientation(orientation);
    }

    public void setDisplayCallBack(IDisplayCallBack displayCallBack)
    {
        // Registers the callback directly on the renderer.
        mFURenderer.setDisplayCallBack(displayCallBack);
    }
    /**
     * 绘制美颜
     *
     * @param texId
     * @param width
     * @param height
     */
    public void drawBeautyTex(int texId, int width, int height) {
        // Renders the texture, then draws the output with mTexMatrix. Before onSurfaceCreated,
        // mProgramTexture2d is null and nothing is drawn.
        texId = mFURenderer.onDrawFrame(texId, width, height);
        if(mProgramTexture2d != null){
            mProgramTexture2d.drawFrame(texId, mTexMatrix);
        }
    }
    /**
     * 获取美颜 只支持texture2d
     *
     * @param texId
     * @param width
     * @param height
     */
    public int getBeautyTex(int texId, int width, int height) {
        // Texture-only path; the caller receives the output texture id.
        return mFURenderer.onDrawFrame(texId, width, height);
    }
    /**
     * 获取美颜数据
     *
     * @param data byte[] data
     * @param width
     * @param height
     */
    public byte[] getBeautyData(byte[] data, int width, int height) {
        // Renders from the byte input, then reads the resulting texture back into a byte array
        // through Utils.getBuffData.
        int texId = mFURenderer.onDrawFrame(data, width, height);
        return Utils.getBuffData(texId, width, height);
    }

    public OnFUControlListener getFUControlListener() {
        // The renderer itself is the control interface, so every setter in this class routes
        // through it.
        return mFURenderer;
    }

    public static int getBeautyItemHandler(){
        // Exposes the renderer's static beauty item handle.
        return FURenderer.sFaceBeautyItemHandle;
    }
}
