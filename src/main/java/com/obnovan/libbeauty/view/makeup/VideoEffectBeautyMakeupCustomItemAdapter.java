/*
 * Lists MakeupItem entries as selectable rows with an icon drawable and a name; the row at
 * mPosition is drawn as selected, and setPosition moves that mark without refreshing.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.faceunity.entity.MakeupItem;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;

import java.util.List;

public class VideoEffectBeautyMakeupCustomItemAdapter extends CYJHRecyclerAdapter {

    /**
     * Selected row, 0 by default, so the first row is selected until setPosition changes it.
     */
    private int mPosition;

    public VideoEffectBeautyMakeupCustomItemAdapter(Context context) {
        super(context);
    }

    public VideoEffectBeautyMakeupCustomItemAdapter(Context context, List list) {
        super(context, list);
    }

    public VideoEffectBeautyMakeupCustomItemAdapter(Context context, List list, IOnItemCilick onItemCilick, IOnItemLongCilick onItemLongCilick) {
        super(context, list, onItemCilick, onItemLongCilick);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_beuty_makeup_item, parent, false);
    }


    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        MakeupItem dataBean = (MakeupItem) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.resid.setImageDrawable(dataBean.getIconDrawable());
        // A positive name id is read as a string resource; zero or negative ids are shown as their
        // number, e.g. 0 shows "0".
        myViewHolder.name.setText(dataBean.getNameId() > 0 ? mContext.getString(dataBean.getNameId()) : "" + dataBean.getNameId());
        // Selected state is set in both branches because recycled holders would otherwise keep the
        // previous row's state.
        if (mPosition == position) {
            myViewHolder.itemBeauty.setSelected(true);
        } else {
            myViewHolder.itemBeauty.setSelected(false);
        }
        // Resource id 0 removes any background from the icon.
        myViewHolder.resid.setBackgroundResource(0);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new MyViewHolder(view);

    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup itemBeauty;
        public ImageView resid;
        public TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemBeauty = (ViewGroup) itemView.findViewById(R.id.item_beauty);
            resid = (ImageView) itemView.findViewById(R.id.beauty_ico);
            name = (TextView) itemView.findViewById(R.id.beauty_name);
        }
    }


    /**
     * The caller must notify the adapter afterwards for the new selection to be drawn.
     */
    public void setPosition(int position) {
        mPosition = position;
    }
}
