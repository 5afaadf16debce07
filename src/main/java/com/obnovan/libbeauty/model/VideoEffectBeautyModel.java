/*
 * Forwards beauty settings to the face-effect controller that the held BeautyModel returns. Skin,
 * face-shape, filter, makeup, hair and effect setters each pass their values to the
 * OnFUControlListener obtained at call time. Timed effects are tracked per type in a map. A
 * nonzero time starts a countdown whose MagicFaceDelay removes the entry, re-sends the effect and
 * notifies the weakly held IEffectCallBack. Frames from onDrawFrame are copied into a reused
 * buffer and pushed to the weakly held IPushVideoData. Setters and pending countdowns need
 * xxModel, so none of them may run after onDestroy clears it.
 */
package com.obnovan.libbeauty.model;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.OnFUControlListener;
import com.faceunity.entity.Effect;
import com.obnovan.libbeauty.inf.IBeautyModelLifeCallBack;
import com.obnovan.libbeauty.inf.IDisplayCallBack;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IPushVideoData;
import com.obnovan.libbeauty.util.CountDownTime;
import com.obnovan.libxx.BeautyModel;
import com.obnovan.libxx.bean.FilterBeautyItemInfo;
import com.obnovan.libxx.bean.HairdresBeautyItemInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.XBeautyInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.entity.MagicFaceCfgInfo;
import com.obnovan.libxx.entity.MakeupCombination;
import com.obnovan.libxx.inf.IEffectCallBack;
import com.obnovan.libxx.inf.IPushDataCallback;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class VideoEffectBeautyModel implements IBeautyModelLifeCallBack, IDisplayCallBack,IEffectBeauty, IPushDataCallback {

    /**
     * Source of the listener for every setter; replaced by setBeautyModel and cleared in
     * onDestroy.
     */
    private BeautyModel xxModel;
    private Context mContext;

    private CountDownTime mCountDownTime;
    /**
     * Keyed by effect type, so each type holds at most one entry and a newer effect of the same
     * type replaces the older one.
     */
    private Map<Integer,MagicFaceCfgInfo> mMagicFaceCfgInfoMap = new HashMap<>();
    /**
     * Held weakly so this model does not keep the receiver alive; each use checks get() for null.
     */
    private WeakReference<IEffectCallBack> mEffectCallBack;
    private WeakReference<IPushVideoData> mPushVideoData;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    /**
     * Copy target for frames; its contents are overwritten by the next frame of the same size.
     */
    private byte[] mVideoData;

    /**
     * Later setter calls and any countdown that fires afterwards use the new model.
     */
    public void setBeautyModel(BeautyModel xxModel){
        this.xxModel = xxModel;
    }

    public VideoEffectBeautyModel(Context context, BeautyModel xxModel){
        mContext = context;
        this.xxModel = xxModel;
        mCountDownTime = new CountDownTime();
        // clearMakeup writes the cleared custom makeup through this config.
        mIVideoEffectBeautyGetSaveCfg = VideoEffectBeautyCfg.getLiveVideoEffectBeautyGetSaveCfg();
    }

    @Override
    public void setSkinBeauty(SkinBeautyInfo skinBeautyInfo) {
        OnFUControlListener listener = xxModel.getFUControlListener();
        // Grind, ruddy and whiten are capped at 1 on the caller's own object, so the caller sees
        // the clamped values; e.g. grind 1.4 is stored and sent as 1.0. No lower bound is applied,
        // and the other fields pass unchanged.
        if(skinBeautyInfo.grind>1f) skinBeautyInfo.grind = 1f;
        if(skinBeautyInfo.ruddy>1f) skinBeautyInfo.ruddy = 1f;
        if(skinBeautyInfo.whiten>1f) skinBeautyInfo.whiten = 1f;

        listener.onBlurLevelSelected(skinBeautyInfo.grind);
        listener.onColorLevelSelected(skinBeautyInfo.whiten);
        listener.onRedLevelSelected(skinBeautyInfo.ruddy);
        listener.onSharpenLevelSelected(skinBeautyInfo.sharpen);
        listener.onEyeBrightSelected(skinBeautyInfo.brightEye);
        listener.onToothWhitenSelected(skinBeautyInfo.tooth);
        listener.setRemovePouchStrength(skinBeautyInfo.microPouch);
        listener.setRemoveNasolabialFoldsStrength(skinBeautyInfo.microNasolabialFolds);
    }

    @Override
    public void setStyleBeauty(StyleBeautyInfo styleBeautyInfo) {
        OnFUControlListener listener = xxModel.getFUControlListener();

        listener.onCheekThinningSelected(styleBeautyInfo.thinFace);
        listener.onCheekVSelected(styleBeautyInfo.vFave);
        listener.onCheekNarrowSelected(styleBeautyInfo.narrowFave);
        listener.onCheekSmallSelected(styleBeautyInfo.smallFace);
        listener.onEyeEnlargeSelected(styleBeautyInfo.bigEye);
        listener.setCanthusIntensity(styleBeautyInfo.openEyes);
        listener.setEyeSpaceIntensity(styleBeautyInfo.distanceEye);
        listener.setEyeRotateIntensity(styleBeautyInfo.angleEye);
        listener.onIntensityNoseSelected(styleBeautyInfo.thinNose);
        listener.setLongNoseIntensity(styleBeautyInfo.longNose);
        listener.setSmileIntensity(styleBeautyInfo.smileMouth);
        listener.onIntensityMouthSelected(styleBeautyInfo.shapeMouth);
        listener.setPhiltrumIntensity(styleBeautyInfo.coreShrinking);
        listener.onIntensityChinSelected(styleBeautyInfo.chin);
        listener.onIntensityForeheadSelected(styleBeautyInfo.forehead);
        listener.setCheekbonesIntensity(styleBeautyInfo.cheekBones);
        listener.setLowerJawIntensity(styleBeautyInfo.lowerJaw);
    }

    @Override
    public void setFilterBeauty(FilterBeautyItemInfo filterBeautyItemInfo) {
        OnFUControlListener listener = xxModel.getFUControlListener();

        listener.onFilterNameSelected(filterBeautyItemInfo.name);
        listener.onFilterLevelSelected(filterBeautyItemInfo.level);
    }

    @Override
    public void setMakeupBeauty(MakeupCombination makeupCombination) {
        xxModel.getFUControlListener().selectMakeup(makeupCombination.getMakeupEntity(),makeupCombination.getParamMap());
    }

    @Override
    public void setMakeupCustomBeauty(Map<String, Object> param) {
        xxModel.getFUControlListener().setMakeupItemParam(param);
    }

    @Override
    public void setMakeupItemIntensity(String tag, double level) {
        xxModel.getFUControlListener().setMakeupItemIntensity(tag, level);
    }

    @Override
    public void setMakeupItemColor(String tag, double[] rgba) {
        // A null array returns without touching the listener.
        if (rgba == null) {
            return;
        }
        OnFUControlListener listener = xxModel.getFUControlListener();
        // Each colour takes four values, and trailing values short of a full group are dropped: 10
        // values give 2 colours, and the last 2 are ignored. The first colour goes under tag and
        // later ones under tag plus their 1-based position, e.g. "lip", "lip2", "lip3".
        int count = rgba.length / 4;
        for (int i = 0; i < count; i++) {
            double[] rgbaItem = new double[4];
            System.arraycopy(rgba, i * 4, rgbaItem, 0, rgbaItem.length);
            listener.setMakeupItemColor(i > 0 ? tag + (i + 1) : tag, rgbaItem);
        }
    }

    /**
     * True while the clear job runs, so calls made during it return early; it is set only once the
     * job starts on the scheduler, so calls made before then still queue another run.
     */
    private boolean isMakeuoClear;
    @Override
    public void clearMakeup(){
        if(isMakeuoClear)return;

        // The job runs on the RxjavaHelp scheduler: it saves null custom makeup first, then
        // re-initialises makeup with null.
        Observable.just(1).subscribeOn(RxjavaHelp.getSubscribeOnSchedule()).observeOn(RxjavaHelp.getSubscribeOnSchedule()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                isMakeuoClear = true;
                mIVideoEffectBeautyGetSaveCfg.saveMakeupCustomBeautyInfos(mContext,null);
                xxModel.initMakeup(null);
                isMakeuoClear = false;
            }
        });
    }

    @Override
    public void setHairdresBeautyInfo(HairdresBeautyItemInfo hairdresBeautyInfo) {
        xxModel.getFUControlListener().onHairSelected(hairdresBeautyInfo.type,hairdresBeautyInfo.index,hairdresBeautyInfo.level);
    }


    @Override
    public void setBeautificationOn(boolean isOpen) {
        xxModel.getFUControlListener().setBeautificationOn(isOpen);
    }

    @Override
    public void addMagicFace(MagicFaceCfgInfo magicFaceCfgInfo) {
        // put replaces any earlier entry of the same type.
        mMagicFaceCfgInfoMap.put(magicFaceCfgInfo.type,magicFaceCfgInfo);
        // A time of 0 means no timed end. Otherwise the single countdown is stopped first, so an
        // earlier timed effect of any type loses its timed end and keeps its map entry.
        if(magicFaceCfgInfo.time!=0){
            if(mCountDownTime!=null){
                mCountDownTime.stop();
                mCountDownTime.start(new MagicFaceDelay(magicFaceCfgInfo), magicFaceCfgInfo.time);
            }
        }
        Effect effect;
        // A null or empty path is set to "none" on the info object itself, and the Effect is built
        // with 0 as its fifth argument instead of 1.
        if(TextUtils.isEmpty(magicFaceCfgInfo.path)){
            magicFaceCfgInfo.path = "none";
            effect = new Effect("", 0, magicFaceCfgInfo.path, 4, 0, 0, magicFaceCfgInfo.index);
        }else{
            effect = new Effect("", 0, magicFaceCfgInfo.path, 4, 1, 0, magicFaceCfgInfo.index);
        }

        xxModel.getFUControlListener().onEffectSelected(effect);
    }

    @Override
    public void setQuickSet(XBeautyInfo xBeautyInfo) {
        xxModel.setParams(xBeautyInfo);
    }

    /**
     * True from addMagicFace until magicFaceComple or the countdown removes the entry for this
     * type.
     */
    public boolean isMagicFacePlay(int type){
        return mMagicFaceCfgInfoMap.get(type)!=null;
    }

    @Override
    public void magicFaceComple(int type) {
        // remove returns null when no entry exists, and that null is what the callback receives.
        MagicFaceCfgInfo magicFaceCfgInfo = mMagicFaceCfgInfoMap.remove(type);
        if(mEffectCallBack!=null&&mEffectCallBack.get()!=null){
            mEffectCallBack.get().magicFaceCompCallBack(magicFaceCfgInfo);
        }
    }

    /**
     * Runs when the countdown started by addMagicFace ends.
     */
    private class MagicFaceDelay implements Runnable{
        MagicFaceCfgInfo mInfo;
        public MagicFaceDelay(MagicFaceCfgInfo magicFaceCfgInfo){
            mInfo = magicFaceCfgInfo;
        }

        @Override
        public void run() {
            mMagicFaceCfgInfoMap.remove(mInfo.type);
            // Same path and index as when added, but with 0 as the fifth argument, matching the
            // empty-path form in addMagicFace.
            Effect effect = new Effect("", 0, mInfo.path, 4, 0, 0, mInfo.index);
            xxModel.getFUControlListener().onEffectSelected(effect);
            if(mEffectCallBack!=null&&mEffectCallBack.get()!=null){
                mEffectCallBack.get().magicFaceCompCallBack(mInfo);
            }
        }
    }

    @Override
    public void onSurfaceCreated() {

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // mEffectCallBack is kept here; a pending timed end is stopped, as it needs the model, and
        // the push target and model are released.
        mCountDownTime.stop();
        mPushVideoData = null;
        xxModel = null;
    }

    @Override
    public void onDrawFrame(byte[] data, int format, int time) {

        // Frames are dropped when no push target is set or the data is null or empty.
        if(mPushVideoData==null||data==null||data.length==0)return;

        // The buffer is reused while frames keep their size, and made anew when the size changes.
        if(mVideoData==null||mVideoData.length!=data.length){
            mVideoData = new byte[data.length];
        }

        // The target receives mVideoData, not data, so it must use or copy the bytes before the
        // next frame overwrites them.
        System.arraycopy(data,0,mVideoData,0,data.length);

        if(mPushVideoData!=null&&mPushVideoData.get()!=null){
            mPushVideoData.get().pushData(format,time,mVideoData,180,true);
        }
    }

    @Override
    public void setExposureCompensation(float visibleValue) {

    }

    @Override
    public float getExposureCompensation() {
        // Always 0; setExposureCompensation ignores its value.
        return 0;
    }
}
