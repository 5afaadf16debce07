/*
 * Binds faceunity Filter entries into item_beuty_filter views, showing each filter's icon and
 * name. The row at mPosition gets a selected name and a visible selection mark, and every other
 * row loses both. setPosition only stores the index, so the owner calls notifyDataSetChanged
 * afterwards, as VideoEffectBeautyFilterViewHelp does after each selection.
 */
package com.obnovan.libbeauty.view.beauty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.faceunity.entity.Filter;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;

import java.util.List;

public class VideoEffectBeautyItemFilterAdapter extends CYJHRecyclerAdapter {

    /**
     * Defaults to 0, so the first filter is marked until the owner sets the stored index.
     */
    private int mPosition;

    public VideoEffectBeautyItemFilterAdapter(Context context) {
        super(context);
    }

    public VideoEffectBeautyItemFilterAdapter(Context context, List data) {
        super(context, data);
    }

    public VideoEffectBeautyItemFilterAdapter(Context context, List data, IOnItemCilick itemClickListener, IOnItemLongCilick longClickListener) {
        super(context, data, itemClickListener, longClickListener);
    }


    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_beuty_filter, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The data list must hold Filter objects, as VideoEffectBeautyFilterViewHelp supplies.
        Filter filter = (Filter) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.beautyIco.setImageResource(filter.getIconId());
        myViewHolder.beautyName.setText(filter.getNameId());
        // Both name state and mark visibility are reset on every bind, because recycled holders
        // would otherwise keep another row's selection.
        if (mPosition == position) {
            myViewHolder.beautyName.setSelected(true);
            myViewHolder.beautySelect.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.beautyName.setSelected(false);
            myViewHolder.beautySelect.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View v, int viewType) {
        // onMyBindViewHolder casts to MyViewHolder, which holds because every holder comes from
        // here.
        return new MyViewHolder(v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView beautyIco;
        public TextView beautyName;
        public ImageView beautySelect;


        public MyViewHolder(View view) {
            super(view);
            beautyIco = (ImageView) view.findViewById(R.id.beauty_ico);
            beautyName = (TextView) view.findViewById(R.id.beauty_name);
            // The selection mark is shown only on the selected row.
            beautySelect = (ImageView) view.findViewById(R.id.beauty_select);
        }
    }

    /**
     * Takes effect when rows are next bound, which is why callers follow it with
     * notifyDataSetChanged.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }
}
