/*
 * Lists hair effects as icon rows and marks one as selected: onMyBindViewHolder shows the
 * selection image only on the row whose position equals mPosition, which callers set through
 * setPosition before refreshing.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.faceunity.entity.Effect;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;

import java.util.List;

public class VideoEffectBeautyHairdresAdapter extends CYJHRecyclerAdapter {

    /**
     * Selected row index; it starts at 0, so the first row is marked until setPosition is called.
     */
    private int mPosition;

    public VideoEffectBeautyHairdresAdapter(Context context) {
        super(context);
    }

    public VideoEffectBeautyHairdresAdapter(Context context, List list) {
        super(context, list);
    }

    public VideoEffectBeautyHairdresAdapter(Context context, List list, IOnItemCilick onItemCilick, IOnItemLongCilick onItemLongCilick) {
        super(context, list, onItemCilick, onItemLongCilick);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_beuty_hairdres, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Each data item must be an Effect; its icon id is used as a drawable resource.
        Effect dataBean = (Effect) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.beautyIco.setImageResource(dataBean.getIconId());
        // Both branches are needed because recycled holders keep the visibility from their
        // previous row.
        if (mPosition == position) {
            myViewHolder.beautySelect.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.beautySelect.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new MyViewHolder(view);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView beautyIco;
        public ImageView beautySelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            beautyIco = (ImageView) itemView.findViewById(R.id.beauty_ico);
            beautySelect = (ImageView) itemView.findViewById(R.id.beauty_select);
        }
    }


    /**
     * Only stores the index; the caller must notify the adapter, as the hair helper does with
     * notifyDataSetChanged.
     */
    public void setPosition(int position) {
        mPosition = position;
    }
}
