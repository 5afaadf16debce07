package com.google.android.material.shape;

import androidx.annotation.NonNull;

/**
 * A {@link CornerTreatment} that uses a circular arc to create a rounded corner.
 */
public class Oooo0_2 extends CornerTreatment {

  // Radius passed to the deprecated constructor, -1 when not given
  float radius;

  public Oooo0_2() {
    radius = -1;
  }

  @Deprecated
  public Oooo0_2(float radius) {
    this.radius = radius;
  }

  @Override
  public void getCornerPath(
      @NonNull ShapePath shapePath,
      float angle,
      float interpolation,
      float radius) {
    // The corner starts at (0, interpolation * radius), heading 180 - angle degrees.
    shapePath.reset(0, interpolation * radius, 180, 180 - angle);
    float z = radius * 2 * interpolation;
    // The arc box side is 2 * radius * interpolation. For example, radius 8 and interpolation 0.5
    // give an 8-wide box.
    shapePath.addArc(0, 0, z, z, 180, angle);
  }
}
