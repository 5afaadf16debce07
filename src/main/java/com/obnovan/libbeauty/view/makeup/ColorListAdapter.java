/*
 * Binds double arrays from the base adapter's data list to colorful circle rows: createViewHolder
 * wraps each inflated row in a holder that caches the circle view, and onMyBindViewHolder decodes
 * the array in groups of four values (red, green, blue, alpha, in 0..1) into up to four fill
 * colors plus a fill mode.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libbeauty.widget.colorfulcircle.CircleFilledColor;
import com.obnovan.libbeauty.widget.colorfulcircle.ColorfulCircleView;

import java.util.List;

public class ColorListAdapter extends CYJHRecyclerAdapter {
    public ColorListAdapter(Context context) {
        super(context);
    }

    public ColorListAdapter(Context context, List list) {
        super(context, list);
    }

    public ColorListAdapter(Context context, List list, IOnItemCilick onItemCilick, IOnItemLongCilick onItemLongCilick) {
        super(context, list, onItemCilick, onItemLongCilick);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(mContext).inflate(R.layout.rl_item_collorful_circle, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Every data item must be a double[]; anything else throws ClassCastException here.
        double[] bean = (double[]) getData().get(position);
        // This cast holds because createViewHolder always returns a MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final CircleFilledColor circleFillColor = myViewHolder.resid.getCircleFillColor();
        // Integer division ignores 1 to 3 leftover values; with fewer than four values no color is
        // set and the mode stays SINGLE.
        int size = bean.length / 4;
        CircleFilledColor.FillMode fillMode = CircleFilledColor.FillMode.SINGLE;
        for (int i = 0; i < size; i++) {
            int index = i * 4;
            // Color.argb takes alpha first, so the fourth value of a group leads; 1.0 maps to 255
            // and 0.5 to 127.
            int rgbColor = Color.argb((int) (bean[index + 3] * 255), (int) (bean[index] * 255), (int) (bean[index + 1] * 255),
                    (int) (bean[index + 2] * 255));
            if (i == 0) {
                circleFillColor.setFillColor1(rgbColor);
                fillMode = CircleFilledColor.FillMode.SINGLE;
            } else if (i == 1) {
                circleFillColor.setFillColor2(rgbColor);
                // bean[7] is the second group's alpha, so a fully opaque second color switches the
                // circle to DOUBLE; any other alpha keeps SINGLE.
                if (bean[7] == 1) {
                    fillMode = CircleFilledColor.FillMode.DOUBLE;
                }
            } else if (i == 2) {
                circleFillColor.setFillColor3(rgbColor);
                if (bean[7] == 1) {
                    fillMode = CircleFilledColor.FillMode.DOUBLE;
                }
                if (bean[11] == 1) {
                    fillMode = CircleFilledColor.FillMode.TRIPLE;
                }
            } else if (i == 3) {
                circleFillColor.setFillColor4(rgbColor);
                // Flags are tested from DOUBLE up to QUADRUPLE, so the last matching assignment,
                // the highest mode, is kept.
                if (bean[7] == 1) {
                    fillMode = CircleFilledColor.FillMode.DOUBLE;
                }
                if (bean[11] == 1) {
                    fillMode = CircleFilledColor.FillMode.TRIPLE;
                }
                if (bean[15] == 1) {
                    fillMode = CircleFilledColor.FillMode.QUADRUPLE;
                }
            }
        }
        // The mode is applied once after the loop, e.g. three groups with alphas 1, 0, 1 give
        // TRIPLE even though the second is not opaque.
        circleFillColor.setFillMode(fillMode);
        myViewHolder.resid.setCircleFillColor(circleFillColor);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new MyViewHolder(view);

    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ColorfulCircleView resid;

        public MyViewHolder(View itemView) {
            super(itemView);
            resid = (ColorfulCircleView) itemView.findViewById(R.id.v_colorful);
        }
    }
}
