/*
 * Binds sub-menu entries to labels with an optional corner badge and marks one entry as selected.
 * The selected index lives in mPosition. setPosition updates it and rebinds every item, so only
 * the row at that index is drawn selected.
 */
package com.obnovan.libbeauty.view.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;

import java.util.List;

public class SubMenuAdapter extends CYJHRecyclerAdapter {
    /**
     * A value of -1 matches no row, so nothing is selected until setPosition is called.
     */
    private int mPosition = -1;

    public SubMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_sub_menu, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        SDkMenuInfo sDkMenuInfo =  (SDkMenuInfo) getData().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tv_item.setText(sDkMenuInfo.Name);
        // Selection compares adapter positions, not entries. After the data is swapped, the same
        // index stays selected until setPosition is called again.
        myViewHolder.tv_item.setSelected(mPosition == position);
        myViewHolder.tv_test.setText(sDkMenuInfo.CornerMark);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when an entry has no
        // CornerMark.
        myViewHolder.tv_test.setVisibility(TextUtils.isEmpty(sDkMenuInfo.CornerMark)?View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new MyViewHolder(itemView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_test;
        public TextView tv_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_test = itemView.findViewById(R.id.test_meun_tv);
            tv_item = itemView.findViewById(R.id.item_menu_tv);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
        // A full refresh rebinds every row, which clears the old highlight and draws the new one.
        notifyDataSetChanged();
    }
}
