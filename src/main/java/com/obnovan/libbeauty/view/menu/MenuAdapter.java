/*
 * Binds top-level menu entries to item views, picking a label string and a top icon from each
 * entry's MenuEnum type. Each bind first clears the text, hides iv_test and removes the compound
 * drawables. The switch then sets only what its case needs, so a recycled view never keeps content
 * from an earlier entry. Types outside the four handled cases are left blank.
 */
package com.obnovan.libbeauty.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.entity.MenuEnum;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;

import java.util.List;

public class MenuAdapter extends CYJHRecyclerAdapter {
    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        return LayoutInflater.from(mContext).inflate(R.layout.item_beauty_menu, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        // The base adapter holds its data untyped, so this cast assumes every item is an
        // SDkMenuInfo.
        SDkMenuInfo sDkMenuInfo =   (SDkMenuInfo) getData().get(position);
        MenuEnum menuEnum =  MenuEnum.mapIntToValue(sDkMenuInfo.Type);
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.tv_item.setText("");
        myViewHolder.iv_test.setVisibility(View.GONE);
        myViewHolder.tv_item.setCompoundDrawables(null,null,null,null);
        switch (menuEnum) {
            case E_BEAUTY:
                myViewHolder.tv_item.setText(R.string.set_beauty);
                Drawable mipmap_r = mContext.getResources().getDrawable(R.drawable.icon_live_beauty);
                mipmap_r.setBounds(0, 0, mipmap_r.getMinimumWidth(), mipmap_r.getMinimumHeight());//必须设置大小，否则不显示
                // Passing null for left, right and bottom places the icon above the label only, at
                // the bounds just set.
                myViewHolder.tv_item.setCompoundDrawables(null, mipmap_r, null, null);
                break;
            case E_BEAUTY_MAKEUP:
                // Only the makeup entry shows iv_test. Every other case leaves it GONE from the
                // reset above.
                myViewHolder.iv_test.setVisibility(View.VISIBLE);
                myViewHolder.tv_item.setText(R.string.text_float_live_face);
                Drawable mipmap_r_m = mContext.getResources().getDrawable(R.drawable.icon_live_face);
                mipmap_r_m.setBounds(0, 0, mipmap_r_m.getMinimumWidth(), mipmap_r_m.getMinimumHeight());//必须设置大小，否则不显示
                myViewHolder.tv_item.setCompoundDrawables(null, mipmap_r_m, null, null);
                break;
            case E_TOOL:
                myViewHolder.tv_item.setText(R.string.text_live_prop);
                Drawable mipmap_r_T = mContext.getResources().getDrawable(R.drawable.icon_live_one_tags);
                mipmap_r_T.setBounds(0, 0, mipmap_r_T.getMinimumWidth(), mipmap_r_T.getMinimumHeight());//必须设置大小，否则不显示
                myViewHolder.tv_item.setCompoundDrawables(null, mipmap_r_T, null, null);
                break;
            case E_BEAUTY_QUICKSET:
                myViewHolder.tv_item.setText(R.string.text_live_one_beauty);
                Drawable mipmap_r_q = mContext.getResources().getDrawable(R.drawable.icon_live_one_beauty);
                mipmap_r_q.setBounds(0, 0, mipmap_r_q.getMinimumWidth(), mipmap_r_q.getMinimumHeight());//必须设置大小，否则不显示
                myViewHolder.tv_item.setCompoundDrawables(null, mipmap_r_q, null, null);
                break;
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        // The base adapter calls this with the view from onCreateView. The holder looks up its two
        // child views once, so each bind can use them without searching again.
        return new MyViewHolder(itemView);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter instance that made
     * it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_test;
        public TextView tv_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_test = itemView.findViewById(R.id.iv_test);
            tv_item = itemView.findViewById(R.id.tv_item);
        }
    }


}
