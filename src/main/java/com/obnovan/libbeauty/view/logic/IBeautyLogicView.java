package com.obnovan.libbeauty.view.logic;

import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.inf.IBeautyMenuCallBack;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;

import java.util.List;

/**
 * 界面操作(接口)
 */

public interface IBeautyLogicView extends IBeautyMenuCallBack, IViewChangeCallBack {

    /**
     * 设置数据操作回调
     *
     * @param iClickEventCallback 操作回调
     */
    void bindData(IClickEventCallback iClickEventCallback);

    /**
     * 设置数据
     *
     * @param xBeautListInfo 美颜列表配置
     * @param xPropInfo      道具配置
     */
    void bindData(XBeautListInfo xBeautListInfo, XPropInfo xPropInfo);

    /**
     * 显示菜单数据
     *
     * @param listSDkMenuInfo 菜单配置信息
     */
    void showMenu(List<SDkMenuInfo> listSDkMenuInfo);


}
