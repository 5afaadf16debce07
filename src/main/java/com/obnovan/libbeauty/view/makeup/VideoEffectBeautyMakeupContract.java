/*
 * Pairs a view and a presenter interface; the presenter toggles beautification and takes the
 * IEffectBeauty it binds to.
 */
package com.obnovan.libbeauty.view.makeup;

import com.obnovan.libbeauty.inf.IBasePresenter;
import com.obnovan.libbeauty.inf.IBaseView;
import com.obnovan.libbeauty.inf.IEffectBeauty;

public class VideoEffectBeautyMakeupContract {

    public interface View extends IBaseView<Presenter> {

    }

    public interface Presenter extends IBasePresenter {
        void setBeautificationOn(boolean isBeauty);
        void bindData(IEffectBeauty videoEffectBeauty);
    }
}
