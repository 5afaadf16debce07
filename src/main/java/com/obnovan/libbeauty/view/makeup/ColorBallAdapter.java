/*
 * Binds double arrays to colorful circle views: each array holds groups of four values (red,
 * green, blue, alpha, in 0..1) for up to four fill colors, and the fill mode rises from SINGLE to
 * QUADRUPLE when a later group's alpha is exactly 1.
 */
package com.obnovan.libbeauty.view.makeup;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.widget.BaseRecyclerAdapter;
import com.obnovan.libbeauty.widget.colorfulcircle.CircleFilledColor;
import com.obnovan.libbeauty.widget.colorfulcircle.ColorfulCircleView;

import java.util.List;

public class ColorBallAdapter extends BaseRecyclerAdapter<double[]> {

    /**
     * Passes the list and the colorful circle item layout to the base adapter.
     */
    ColorBallAdapter(@NonNull List<double[]> list) {
        super(list, R.layout.rl_item_collorful_circle);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, double[] bean) {
        ColorfulCircleView colorfulCircleView = (ColorfulCircleView) holder.getViewById(R.id.v_colorful);
        final CircleFilledColor circleFillColor = colorfulCircleView.getCircleFillColor();
        // Integer division drops a trailing partial group, so 10 values give 2 colors; an empty
        // array sets no color and leaves the mode SINGLE.
        int size = bean.length / 4;
        CircleFilledColor.FillMode fillMode = CircleFilledColor.FillMode.SINGLE;
        for (int i = 0; i < size; i++) {
            int index = i * 4;
            // Values are scaled and truncated, so 0.5 becomes 127; groups past the fourth are read
            // here but never applied.
            int rgbColor = Color.argb((int) (bean[index + 3] * 255), (int) (bean[index] * 255), (int) (bean[index + 1] * 255),
                    (int) (bean[index + 2] * 255));
            if (i == 0) {
                circleFillColor.setFillColor1(rgbColor);
                fillMode = CircleFilledColor.FillMode.SINGLE;
            } else if (i == 1) {
                circleFillColor.setFillColor2(rgbColor);
                // bean[7] is the second group's alpha: {1,0,0,1, 0,0,1,1} gives DOUBLE, while an
                // alpha of 0.5 there keeps SINGLE.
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
                // Checked from DOUBLE up, as for three colors, so the highest flagged mode wins.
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
        circleFillColor.setFillMode(fillMode);
        colorfulCircleView.setCircleFillColor(circleFillColor);
    }
}
