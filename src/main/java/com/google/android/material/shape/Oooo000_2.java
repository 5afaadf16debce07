/*
 * Gives a corner size that scales with the shape. getCornerSize multiplies the stored fraction by
 * the bounds' height, so 0.5 on a rect 40 pixels tall gives 20. Equality and hash code depend only
 * on that fraction.
 */
package com.google.android.material.shape;

import androidx.annotation.NonNull;
import annotation.Range;

import android.graphics.RectF;

import java.util.Arrays;

/** A {@link CornerSize} given as a fraction of the bounds' height. */
public final class Oooo000_2 implements CornerSize {
  private final float percent;

  public Oooo000_2(@Range(from = 0, to = 1) float percent) {
    this.percent = percent;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // The width is ignored, so wide and narrow rects of equal height get the same size.
    return percent * bounds.height();
  }

  @Range(from = 0, to = 1)
  public float getRelativePercent() {
    return percent;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Oooo000_2)) {
      return false;
    }
    Oooo000_2 that = (Oooo000_2) o;
    return percent == that.percent;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {percent});
  }
}
