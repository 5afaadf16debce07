/*
 * Shows MakeUpUiInfo entries as rows with an icon and a name; it keeps no selection state, so
 * every row binds the same way whatever was tapped.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.MakeUpUiInfo;

import java.util.List;

public class VideoEffectBeautyMakeupCustomAdapter extends CYJHRecyclerAdapter {

    public VideoEffectBeautyMakeupCustomAdapter(Context context) {
        super(context);
    }

    public VideoEffectBeautyMakeupCustomAdapter(Context context, List list) {
        super(context, list);
    }

    public VideoEffectBeautyMakeupCustomAdapter(Context context, List list, IOnItemCilick onItemCilick, IOnItemLongCilick onItemLongCilick) {
        super(context, list, onItemCilick, onItemLongCilick);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself.
        return LayoutInflater.from(mContext).inflate(R.layout.item_beuty, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Data items must be MakeUpUiInfo, otherwise the cast throws.
        MakeUpUiInfo dataBean = (MakeUpUiInfo) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // resId must be a drawable resource id valid in this context.
        myViewHolder.resid.setImageResource(dataBean.resId);
        myViewHolder.name.setText(dataBean.name);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new MyViewHolder(view);

    }

    /**
     * Caches the three row views once, so binding does no findViewById lookups; itemBeauty is
     * looked up but not touched during binding.
     */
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

}
