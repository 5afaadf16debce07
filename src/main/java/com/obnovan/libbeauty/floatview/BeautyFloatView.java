/*
 * Places the beauty settings layout in a LinearLayout for use in a floating window. The
 * constructor builds a VideoEffectBeautyModel from the given BeautyModel. It then inflates the
 * layout into this view and hands the layout's root_view and that model to BeautyLogicView1. After
 * that, setBeautyModel and each bindData overload only forward to those two objects.
 */
package com.obnovan.libbeauty.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.model.VideoEffectBeautyModel;
import com.obnovan.libbeauty.view.logic.BeautyLogicView1;
import com.obnovan.libbeauty.view.logic.IBeautyLogicView;
import com.obnovan.libxx.BeautyModel;

import java.util.List;

@SuppressLint("ViewConstructor")
public class BeautyFloatView extends LinearLayout {
    private static final String TAG = "BeautyFloatView";


    private IBeautyLogicView beautyLogicView;
    private VideoEffectBeautyModel mIVideoEffectBeauty;


    public BeautyFloatView(Context context, BeautyModel model) {
        super(context);
        // The model is built first because the logic view built below needs it.
        mIVideoEffectBeauty = new VideoEffectBeautyModel(getContext(), model);
        LayoutInflater.from(context).inflate(R.layout.dialog_beauty_set_layout, this);
        // This depends on the layout inflated above containing root_view. The logic view then
        // handles the menus and clicks inside it.
        beautyLogicView = new BeautyLogicView1((ViewGroup) findViewById(R.id.root_view), mIVideoEffectBeauty);
    }

    public void setBeautyModel(@NonNull BeautyModel beautyModel) {
        if (mIVideoEffectBeauty != null) {
            mIVideoEffectBeauty.setBeautyModel(beautyModel);
        }
    }

    public void bindData(IClickEventCallback clickEventCallback) {
        beautyLogicView.bindData(clickEventCallback);
    }

    public void bindData(XBeautListInfo beautifyList, XPropInfo propInfo) {
        beautyLogicView.bindData(beautifyList, propInfo);
    }

    public void bindData(List<SDkMenuInfo> beautyDatas) {
        // Unlike the other two overloads, a plain menu list goes to showMenu rather than to
        // bindData.
        beautyLogicView.showMenu(beautyDatas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
