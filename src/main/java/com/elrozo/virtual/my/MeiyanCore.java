/*
 * Keeps one process-wide state that ties a hooked Camera, its preview SurfaceTexture and the
 * face-beauty engine together. Camera and texture events record the active camera, its id and the
 * tracked texture. resetPreviewCallback then either wraps the app's existing preview callback in a
 * proxy or, when there is none, installs mycallback. Each frame is run through FaceBeautyManager
 * and kept in mImg2 with its size. On the next updateTexImage of the tracked texture, that buffer
 * is turned into a bitmap, scaled if needed, and written into the texture by
 * VoiceManager.ChangeTexture. Releasing the camera or the tracked texture clears this state and
 * tears the engine down on the main thread.
 */
package com.elrozo.virtual.my;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.faceunity.core.enumeration.CameraFacingEnum;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z2.AppContextHolder;
import org.joor.Reflect;
import z2.HookLog;
import z2.FaceBeautyManager;

public class MeiyanCore {
    private static final String TAG = "MeiyanCore";
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private int mSurfaceTextureHasCode;
    /**
     * Created lazily by get() with no synchronization, so every caller shares this one instance.
     */
    private static MeiyanCore gMeiyan;
    /**
     * Last processed frame, paired with mWidth2/mHeight2; onSurfaceTextureUpdateTexImage reads it
     * and destoryCamera clears it.
     */
    public byte[] mImg2 = null;
    public boolean stopbeauty =false;
    /**
     * A frame at least maxWidth by maxHeight in both dimensions is written at its own size;
     * smaller frames are scaled to fit16 of these, which is 1920x1088.
     */
    int maxHeight = 1080;
    int maxWidth = 1920;
    /**
     * Maps each SurfaceTexture to the texture name given at native init; the entry is replaced on
     * re-init and dropped on native release.
     */
    private final Map<SurfaceTexture, Integer> mSurfaceTextureMaps = new HashMap();
    /**
     * Stays -1 until a camera is reported; destoryCamera sets it to 0.
     */
    private int mCameraId = -1;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean isPreviewStarted = false;
    private boolean isCameraCallBackStarted = false;
    private int have_init_beauty = 0;//0没有初始化,1初始化完成
    private int mWidth2 = 0;
    private int mHeight2 = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only when mycallback was installed because the app had no preview callback of its own.
     */
    private boolean usemycallback = false;
    /**
     * Hash codes of released cameras; onSetHasPreviewCallback ignores any camera listed here.
     */
    private ArrayList<Integer> releaseCamers = new ArrayList();
    private static final int NO_PREVIEW_CRITICAL = 50;
    /**
     * Counts texture updates after the beauty start. At 50 a missing preview callback is reported
     * and the count moves to 51, where it stops. onSetHasPreviewCallback treats 51 as "reported
     * missing" and sets 100, which ends the counting.
     */
    private int hasPreviewCount;
    public boolean isBeautySkip=false;

    public static MeiyanCore get() {
        if (gMeiyan == null) {
            gMeiyan = new MeiyanCore();
        }
        return gMeiyan;
    }
    /**
     * Rounds up to a multiple of 16: 1080 % 16 = 8, so 1080 + 16 - 8 = 1088, while 1920 stays
     * 1920.
     */
    private static int fit16(int pFrameWidth) {
        return (pFrameWidth % 16 > 0 ? pFrameWidth + 16 - pFrameWidth % 16 : pFrameWidth);
    }

    public boolean isUsemycallback() {
        return mSurfaceTexture != null && usemycallback;
    }

    public void onStartPreview(Camera camera, int cameraId) {
        HookLog.d(TAG,"onStartPreview "+camera+" cameraid="+cameraId+"  "+Thread.currentThread().getName());
        this.mCamera = camera;
        this.mCameraId = cameraId;
        isPreviewStarted = true;
        resetPreviewCallback(camera);
    }

    /**
     * Reads Camera's private mPreviewCallback field by reflection. A callback that is already a
     * Proxy, or is mycallback, is left alone so it is never wrapped twice. Any other callback is
     * replaced by a proxy, so the app's callback receives processed frames. With no callback,
     * mycallback is installed only if a texture is tracked. Reflection errors are printed and
     * swallowed.
     */
    private void resetPreviewCallback(Camera camera) {
        if(isBeautySkip){
            return;
        }
        try {
            Object oldPreviewCallback = Reflect.on(camera).get("mPreviewCallback");
            if (oldPreviewCallback != null) {
                HookLog.d(TAG, "resetPreviewCallback oldPreviewCallback=" + oldPreviewCallback);
                if (oldPreviewCallback instanceof Proxy) {
                    HookLog.d(TAG, "roldPreviewCallback instanceof Proxy");
                    return;
                }

                if(oldPreviewCallback==MeiyanCore.get().mycallback){
                    HookLog.d(TAG, "oldPreviewCallback == MeiyanCore.get().mycallback");
                    return;
                }

                    // The proxy exposes only the interfaces that getInterfaces returns for the
                    // callback's own class, and the handler forwards each call to the original
                    // object.
                    Object proxy = Proxy.newProxyInstance(oldPreviewCallback.getClass().getClassLoader(), oldPreviewCallback.getClass().getInterfaces(), new MeiyanCoreProxyHandler(oldPreviewCallback));
                    HookLog.d(TAG, "proxy=" + proxy);

                    Reflect.on(camera).set("mPreviewCallback", proxy);
                    usemycallback = false;
                    initBeautyParam();
                    HookLog.d(TAG, "issurface = 0 callback=" + Reflect.on(camera).get("mPreviewCallback") +
                            " proxy=" + proxy
                    );
                    return;


            } else {
                HookLog.d(TAG, "resetPreviewCallback oldPreviewCallback is null mSurfaceTexture" + mSurfaceTexture);
                if (mSurfaceTexture != null) {
                    HookLog.d(TAG, "issurface = 1");
                        usemycallback = true;
                     initBeautyParam();
                    camera.setPreviewCallback(mycallback);
                    HookLog.d(TAG, "newPreviewCallback=" + Reflect.on(camera).get("mPreviewCallback"));
                    return;
                }
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs once until destoryCamera resets the flag. The flag is set before the work, so a failure
     * is not retried. If no EGL context is current on this thread (0), the engine is told to
     * create its own. The main-thread post applies the mirror setting and signals the start, and
     * only then does isCameraCallBackStarted enable the counting in
     * onSurfaceTextureUpdateTexImage.
     */
    public void initBeautyParam() {
        HookLog.i(TAG,"initbeautyParam ");
        if(have_init_beauty>0){
            return;
        }
        boolean create_gl_context = true;
        try {

            have_init_beauty = 1;
            int native_EGLContext = VoiceManager.eglGetCurrentContext();
            create_gl_context = native_EGLContext==0;
            HookLog.i(TAG,"initbeautyParam native_EGLContext = " + native_EGLContext + "，creategl = " + create_gl_context+",thread name = "+Thread.currentThread().getName());
            initXiangXinBeauty(create_gl_context);
            HookLog.d(TAG,"initbeautyParam xxModel create  "+Thread.currentThread().getName());
            handler.post(new Runnable() {
                public void run() {
                    HookLog.d(TAG,"isMirrorSwitch:  "+ MeiYanManager.INSTANCE.isMirrorSwitch());
                    FaceBeautyManager.getInstance().setOutputMatrix(MeiYanManager.INSTANCE.isMirrorSwitch());
                    CameraCallBackMamager.INSTANCE.onStartPreview();
                    isCameraCallBackStarted = true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the engine's EGL context before the new setup. It then sets the facing from
     * Camera.getCameraInfo for mCameraId, so mCameraId must already be a valid id. A facing that
     * is neither front nor back leaves the engine's facing unchanged.
     */
    private void initXiangXinBeauty(boolean create_gl_context) {

        HookLog.d(TAG, "initXiangXinBeauty:"+create_gl_context);
        FaceBeautyManager.getInstance().releaseEGLContext();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            FaceBeautyManager.getInstance().setCameraFacing(CameraFacingEnum.CAMERA_FRONT);
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            FaceBeautyManager.getInstance().setCameraFacing(CameraFacingEnum.CAMERA_BACK);
        }
        FaceBeautyManager.getInstance().setup(create_gl_context);
    }


    public void onStopPreview() {
        HookLog.d(TAG, "onStopPreview---isPreviewStarted:"+isPreviewStarted+" have_init_beauty:"+have_init_beauty+",name = "+Thread.currentThread().getName());
    }

    public void onSetPreviewTexture(Camera camera, SurfaceTexture surfaceTexture, int camera_id) {
        HookLog.d(TAG,"onSetPreviewTexture "+camera+" cameraid="+camera_id+"  "+Thread.currentThread().getName());
        this.mCamera = camera;
        this.mCameraId = camera_id;
        mSurfaceTexture = surfaceTexture;
        mSurfaceTextureHasCode=mSurfaceTexture.hashCode();
    }

    /**
     * Maps ec linearly from 0..1 onto the camera's range, then truncates toward zero. For example,
     * with min -12 and max 12, ec 0.5 gives 0 and ec 0.25 gives -6. Any error is ignored.
     */
    public static void setExposureCompensation(Camera camera, float ec) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            float min = parameters.getMinExposureCompensation();
            float max = parameters.getMaxExposureCompensation();
            float s = (max - min) * ec + min;
            parameters.setExposureCompensation((int) s);
            camera.setParameters(parameters);

        } catch (Exception e) {
        }
    }

    public void onSurfaceTextureNativeInit(SurfaceTexture surfaceTexture, int tex_name) {
        HookLog.d(TAG, "onSurfaceTextureNativeInit surfaceTexture =" + surfaceTexture + ",mSurfaceTexture=" + mSurfaceTexture);

        // Removing before putting lets a re-initialised texture take its new name, and resetting
        // the count restarts the missing-callback check.
        mSurfaceTextureMaps.remove(surfaceTexture);
        mSurfaceTextureMaps.put(surfaceTexture, tex_name);
        hasPreviewCount =0;

    }


    public void onSurfaceTextureUpdateTexImage(SurfaceTexture surfaceTexture) {
        // Counting runs for every texture, before the tracked-texture filter below.
        if(isCameraCallBackStarted){
            if(hasPreviewCount<=NO_PREVIEW_CRITICAL) {
                if (hasPreviewCount== NO_PREVIEW_CRITICAL){
                    HookLog.d(TAG,"onSurfaceTextureUpdateTexImage hasPreviewCallback no preview");
                    CameraCallBackMamager.INSTANCE.setHasPreviewCallback(false);
                }
                hasPreviewCount++;
            }
        }
        // Only the texture recorded by onSetPreviewTexture is overwritten; updates of other
        // textures pass through untouched.
        if (surfaceTexture != mSurfaceTexture) {
            HookLog.d(TAG, "surface=" + surfaceTexture + " msurface=" + mSurfaceTexture);
            return;
        }
        HookLog.d(TAG, "onSurfaceTextureUpdateTexImageEx mImage2=" + mImg2+" w="+mWidth2+" h="+mHeight2+
                " callback="+ Reflect.on(mCamera).get("mPreviewCallback")+
                " mCamera="+mCamera
                );
        // Read once, as the camera may be released on another thread meanwhile.
        byte[] img2 = mImg2;
        int width2 = mWidth2, height2 = mHeight2;
        // Nothing is drawn until a frame has been processed with a positive size.
        if (img2 == null||height2<=0||width2<=0) {
            return;
        }
        int texName = getTexName(surfaceTexture);
        if (texName <=0) {
            return;
        }
        // Both dimensions must reach the limits: 1920x1080 is written at its own size, while
        // 1280x720 or 1920x720 is scaled to 1920x1088.
        if(width2>=maxWidth&&height2>=maxHeight) {

            HookLog.d(TAG, "changeTexture  too big size use -1");
            changeTexture(texName, width2,height2, img2,-1,-1);
        }else{

            HookLog.d(TAG, "changeTexture  normal size use MAX w2="+width2+" h2="+height2);
            changeTexture(texName, width2,height2, img2,fit16(maxWidth),fit16(maxHeight));
        }
    }

    /**
     * Decodes the YUV buffer into a bitmap and scales it when dw and dh are both positive. It then
     * converts the bitmap back to bytes at the final size and writes them into the texture. Below
     * API 26 the conversion still runs, but nothing is written.
     */
    void changeTexture(int texName, int w, int h, byte[] data,int dw,int dh) {

        final BitmapHelper bitmapHelper = new BitmapHelper(AppContextHolder.get().getContext());
        final Bitmap bitmap = bitmapHelper.getBitmapbyyuv(data, w, h);
        int resizeWidth = w;
        int resizeHeight = h;
        Bitmap resizeBmp = bitmap;
        if(dw>0&&dh>0){
            HookLog.d(TAG,"scale bitmap "+resizeWidth+","+resizeHeight+" -> "+dw+","+dh);
            resizeBmp = BitmapHelper.scaleBitmap(bitmap,dw,dh);
            resizeWidth = dw;
            resizeHeight = dh;
        }
        byte[] nv21Data = BitmapHelper.getbyteofbitmap3(resizeBmp, resizeWidth, resizeHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VoiceManager.ChangeTexture(texName, resizeWidth, resizeHeight, nv21Data, 1);
        }
    }


    /**
     * Callbacks on released cameras are ignored. If no camera is tracked and a callback is being
     * installed, this camera is adopted. Installing a callback on the tracked, started camera
     * re-wraps it at once. A count of 51 means a missing callback was reported, so presence is
     * reported again.
     */
    public void onSetHasPreviewCallback(Camera camera, int cameraid, boolean hasPreviewCallback) {
        if(releaseCamers.contains(camera.hashCode())){
            return;
        }
        if (mCamera == null && hasPreviewCallback) {
            this.mCamera = camera;
            this.mCameraId = cameraid;
        }
        HookLog.d(TAG, "onSetHasPreviewCallback mcamera=" + mCamera + " camera=" + camera + " ispreviewStarted=" + isPreviewStarted + " installed=" + hasPreviewCallback);
        if (camera == mCamera && isPreviewStarted) {
            if (hasPreviewCallback) {
                resetPreviewCallback(camera);
            }
        }
        if(isCameraCallBackStarted&&hasPreviewCount ==NO_PREVIEW_CRITICAL+1){
            CameraCallBackMamager.INSTANCE.setHasPreviewCallback(true);
        }
        hasPreviewCount = 100;
    }

    /**
     * Called from the proxy for the app's callback. The buffer is run through
     * onDrawFrameDualInput, but mImg2 is then set to the passed buffer itself. That same buffer is
     * returned to the app and later written to the texture.
     */
    public byte[] getBeautyDataRet(byte[] data) {
        int native_GLContext = VoiceManager.eglGetCurrentContext();
        HookLog.d(TAG, "getBeautyDataRet native_GLContext = " + native_GLContext +" data="+data.length+" w="+mWidth+" h="+mHeight);
        HookLog.d(TAG, "getBeautyDataRet name 1 = " + Thread.currentThread().getName());
        mImg2 = FaceBeautyManager.getInstance().onDrawFrameDualInput(data,
                mWidth,
                mHeight);
        HookLog.d(TAG, "getBeautyDataRet name 2 = " + Thread.currentThread().getName());
        mImg2 = data;
        mWidth2 = mWidth;
        mHeight2 = mHeight;
        return mImg2;
    }
    /**
     * Called from mycallback. If no EGL context is current, the engine is set up again with its
     * own context before each such frame. The engine's result becomes mImg2.
     */
    public void getBeautyData(byte[] data) {
        int native_GLContext = VoiceManager.eglGetCurrentContext();
        if (native_GLContext == 0) {
            initXiangXinBeauty(true);
        }
        HookLog.d(TAG, "getBeautyData native_GLContext = " + native_GLContext +" data="+data.length+" w="+mWidth+" h="+mHeight+" name = "+Thread.currentThread().getName());
        HookLog.d(TAG, "getBeautyData name 1 = " + Thread.currentThread().getName());
        mImg2 = FaceBeautyManager.getInstance().onDrawFrameDualInput(data,
                mWidth,
                mHeight);
        HookLog.d(TAG, "getBeautyData name 2 = " + Thread.currentThread().getName());
        mWidth2 = mWidth;
        mHeight2 = mHeight;
    }

    /**
     * The only place mWidth/mHeight are set; until it runs with a tracked camera, frames are
     * processed with zero sizes.
     */
    public void setSizeAndContext() {
        if (mCamera != null && mCameraId >= 0) {
            Camera.Parameters p = mCamera.getParameters();
            Camera.Size size = p.getPreviewSize();
            HookLog.d(TAG, "setSizeAndContext size.width=" + size.width + "，size.height=" + size.height);
            mWidth = size.width;
            mHeight = size.height;
        }
    }

    /**
     * Returns -1 for an unknown texture, and callers treat any value of 0 or less as "no texture".
     */
    public int getTexName(SurfaceTexture surfaceTexture) {
        if (mSurfaceTextureMaps.containsKey(surfaceTexture)) {
            return mSurfaceTextureMaps.get(surfaceTexture);
        }
        return -1;
    }

    public void onSurfaceTextureNativeRelease(SurfaceTexture surfaceTexture) {
        HookLog.d(TAG,"onSurfaceTextureNativeRelease  surfaceTexture="+surfaceTexture+","+ Thread.currentThread().getName());
        // Matches by stored hash code rather than identity; releasing the tracked texture tears
        // down the camera state as well.
        if (surfaceTexture.hashCode() == mSurfaceTextureHasCode) {
            HookLog.d(TAG, "onSurfaceTextureNativeRelease  surfaceTexture=" + surfaceTexture + ", surfaceTexture.hashCode() == " + mSurfaceTextureHasCode+",name="+ Thread.currentThread().getName());
            if (mCamera != null) {
                destoryCamera();
            }
        }
        if (mSurfaceTextureMaps.containsKey(surfaceTexture)) {
            mSurfaceTextureMaps.remove(surfaceTexture);
        }
    }

    public void onCameraRelease(Camera camera) {
        HookLog.d(TAG,"onCameraRelease camera="+camera.hashCode()+" mCamera="+mCamera);
        // Recorded before the comparison, so later callback installs on this camera are ignored
        // even when it is not the tracked one.
        releaseCamers.add(camera.hashCode());
        if (mCamera != null && camera == mCamera) {
            HookLog.d(TAG, "onCameraRelease mcaera destory");
            HookLog.d(TAG, "onCameraRelease---isPreviewStarted:"+isPreviewStarted+" have_init_beauty:"+have_init_beauty+",name = "+Thread.currentThread().getName());
            destoryCamera();
        }
    }

    /**
     * Resets every per-camera field, including the init flag, so the next preview initialises the
     * engine again. Engine release and the stop signal must run on the main thread, so they run
     * directly there and are posted otherwise. Counting stops at once, before any posted work
     * runs.
     */
    private void destoryCamera() {
        mCamera = null;
        mSurfaceTexture = null;
        mSurfaceTextureHasCode = 0;
        mCameraId = 0;
        mWidth2 = 0;
        mHeight2 = 0;
        mImg2 = null;
        isPreviewStarted = false;
        have_init_beauty = 0;
        HookLog.d(TAG, "onCameraRelease destroy xxModel create name = "+Thread.currentThread().getName());
        if("main".equals(Thread.currentThread().getName())){
            HookLog.d(TAG, "CameraCallBackMamager onCameraRelease destroyAll 1");
            FaceBeautyManager.getInstance().release();
            CameraCallBackMamager.INSTANCE.onStopPreview();
        }else {
            handler.post(() -> {
                HookLog.d(TAG, "onCameraRelease destroy on handler runnable name = "+Thread.currentThread().getName());
                HookLog.d(TAG, "CameraCallBackMamager onCameraRelease destroyAll 2");
                FaceBeautyManager.getInstance().release();
                CameraCallBackMamager.INSTANCE.onStopPreview();
            });
        }
        isCameraCallBackStarted=false;



    }


    /**
     * Used only when the app had no preview callback. Frames are processed only while
     * MeiYanManager.state is at least 1, and the result reaches the app only through the texture.
     */
    public Camera.PreviewCallback mycallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            HookLog.d(TAG,"mycallback onPreviewFrame "+Thread.currentThread().getName());
            if(camera == null){
                return;
            }
            HookLog.i(TAG,"mycallback onPreviewFrame:"+MeiYanManager.INSTANCE.state);
            if(MeiYanManager.INSTANCE.state>=1) {
                MeiyanCore.get().getBeautyData(bytes);
            }

        }
    };
}
