/*
 * Shows quick-set templates as rows of icon, name and selection mark, each bound from the
 * XBeautyInfo at its index in the adapter's data. A single index, mPosition, decides which row
 * shows the mark, and setPosition moves it and rebinds every row.
 */
package com.obnovan.libbeauty.view.quick;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.tool.image.GlideManager;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.XBeautyInfo;

import java.util.List;

public class QuickSetAdapter extends CYJHRecyclerAdapter {

    /**
     * Index of the marked row; it starts at 0, so the first row is marked before any click.
     */
    private int mPosition;

    public QuickSetAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_beauty_quickset, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payLoadList) {
        // Rows are read by index, so the data list must hold XBeautyInfo objects in the same order
        // the click handlers use.
        XBeautyInfo data = (XBeautyInfo) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Hands the template's ImageUrl and the icon_beauty_null drawable to
        // GlideManager.glideCircle for the row icon.
        GlideManager.glideCircle(mContext, myViewHolder.beautyIco,
                data.ImageUrl,
                com.obnovan.libxx.R.drawable.icon_beauty_null);
        // Every bind sets visibility again, so a recycled row never keeps the mark from its
        // previous position.
        if (mPosition == position) {
            myViewHolder.beautySelect.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.beautySelect.setVisibility(View.GONE);
        }
        myViewHolder.beautyTv.setText(data.Name);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView beautyIco;
        public ImageView beautySelect;
        public TextView beautyTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            beautyIco = itemView.findViewById(R.id.beauty_ico);
            beautySelect = itemView.findViewById(R.id.beauty_select);
            beautyTv = itemView.findViewById(R.id.beauty_tv);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
        // Rebinds all rows, because both the old and the new marked row need redrawing.
        notifyDataSetChanged();
    }

    public int getmPosition() {
        return mPosition;
    }
}
