/*
 * Binds BeautyItemUiInfo rows, showing an icon and a name, into item_beuty views for the skin
 * list, and marks one row as selected. mPosition is its only selection state. setPosition changes
 * it without redrawing, so callers follow it with notifyDataSetChanged, as
 * VideoEffectBeautySkinViewHelp does.
 */
package com.obnovan.libbeauty.view.beauty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.BeautyItemUiInfo;

import java.util.List;

public class VideoEffectBeautyItemAdapter extends CYJHRecyclerAdapter {

    /**
     * Defaults to 0, so row 0 looks selected until setPosition is called.
     */
    private int mPosition;

    public VideoEffectBeautyItemAdapter(Context context) {
        super(context);
    }

    public VideoEffectBeautyItemAdapter(Context context, List data) {
        super(context, data);
    }

    public VideoEffectBeautyItemAdapter(Context context, List data, IOnItemCilick itemClickListener, IOnItemLongCilick longClickListener) {
        super(context, data, itemClickListener, longClickListener);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_beuty, parent, false);
        return view;
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The data list must hold BeautyItemUiInfo objects; any other type fails this cast.
        BeautyItemUiInfo beautyItemUiInfo = (BeautyItemUiInfo) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.resid.setImageResource(beautyItemUiInfo.resid);
        myViewHolder.name.setText(beautyItemUiInfo.nameId);
        // Both branches set the state because recycled holders keep the selection of the row they
        // showed before.
        if (mPosition == position) {
            myViewHolder.itemBeauty.setSelected(true);
        } else {
            myViewHolder.itemBeauty.setSelected(false);
        }
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View v, int viewType) {
        // onMyBindViewHolder casts holders to MyViewHolder, which relies on every holder being
        // created here.
        return new MyViewHolder(v);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup itemBeauty;
        public ImageView resid;
        public TextView name;


        public MyViewHolder(View view) {
            super(view);
            // The whole item container takes the selected state, so its background can reflect the
            // choice.
            itemBeauty = (ViewGroup) view.findViewById(R.id.item_beauty);
            resid = (ImageView) view.findViewById(R.id.beauty_ico);
            name = (TextView) view.findViewById(R.id.beauty_name);
        }
    }

    /**
     * Only stores the index; the rows change on the next bind.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }
}
