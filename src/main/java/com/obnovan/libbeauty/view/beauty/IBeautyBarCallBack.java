package com.obnovan.libbeauty.view.beauty;

/**
 * seek bar 回调函数
 */
public interface IBeautyBarCallBack {
    /**
     * 设置 seek bar 显示值
     *
     * @param value
     * @param show
     */
    void setBarValue(int value, boolean show);

    /**
     * 设置 seek bar 显示值与刻度范围
     *
     * @param value    显示值
     * @param smin     刻度显示范围最小值
     * @param smax     刻度显示范围最大值
     */
    void setBarValue(int value, boolean show, int smin, int smax);
}
