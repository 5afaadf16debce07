package com.obnovan.libbeauty.view;

import com.obnovan.libbeauty.view.beauty.IBeautyBarCallBack;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;

/**
 * UI 控制接口
 */
public interface ILogicUI extends IBeautyBarCallBack, DiscreteSeekBar.OnProgressChangeListener {

    /**
     * 显示隐藏
     *
     * @param show
     */
    void show(boolean show);


    /**
     * 刷新ui
     */
    void refreshUI();
}
