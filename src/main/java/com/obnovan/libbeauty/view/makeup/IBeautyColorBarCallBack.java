/*
 * Receives a list of color arrays, a type and a show flag.
 */
package com.obnovan.libbeauty.view.makeup;

import java.util.List;

public interface IBeautyColorBarCallBack {

    void setColorBarValue(List<double[]> colors,int type, boolean show);
}
