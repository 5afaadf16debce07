/*
 * Presenter for the makeup contract view: it keeps the IEffectBeauty passed to bindData and
 * forwards the beautification switch to it, while subscribe and unsubscribe do nothing.
 */
package com.obnovan.libbeauty.view.makeup;

import com.obnovan.libbeauty.inf.IEffectBeauty;

public class VideoEffectBeautyMakeupPresenter implements VideoEffectBeautyMakeupContract.Presenter {

    private VideoEffectBeautyMakeupContract.View mView;
    private IEffectBeauty mVideoEffectBeautyModel;

    public VideoEffectBeautyMakeupPresenter(VideoEffectBeautyMakeupContract.View view) {
        mView = view;
    }

    @Override
    public void bindData(IEffectBeauty iEffectBeauty) {
        mVideoEffectBeautyModel = iEffectBeauty;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void setBeautificationOn(boolean on) {
        // bindData must be called before this, since the model is used directly.
        mVideoEffectBeautyModel.setBeautificationOn(on);
    }
}
