package com.google.android.material.transition;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

import android.animation.TimeInterpolator;

import com.google.android.material.R;

/**
 * Fade-through transition; the incoming view also scales up from 80%, with no scaling on
 * disappearance.
 */
public final class Oooo0_2 extends o00O0O_2<FadeThroughProvider> {

  /** The scale of the incoming view at the start of the transition. */
  private static final float INCOMING_START_SCALE = 0.8f;

  /** Incoming end threshold of the fade. */
  private static final float INCOMING_END_THRESHOLD = 0.30f;

  @AttrRes private static final int DURATION_ATTR_ENTERING = R.attr.motionDurationShort2;
  @AttrRes private static final int DURATION_ATTR_EXITING = R.attr.motionDurationShort1;
  @AttrRes private static final int EASING_ATTR = R.attr.motionEasingLinear;

  public Oooo0_2() {
    super(createPrimaryProvider(), createSecondaryProvider());
  }

  private static FadeThroughProvider createPrimaryProvider() {
    FadeThroughProvider fadeProvider = new FadeThroughProvider();
    // Only the incoming end threshold is overridden. All other fade settings keep the provider's
    // defaults.
    fadeProvider.setIncomingEndThreshold(INCOMING_END_THRESHOLD);
    return fadeProvider;
  }

  private static o0ooOOo_2 createSecondaryProvider() {
    ScaleProvider scaleProvider = new ScaleProvider();
    // Scaling happens only on appearance. The incoming view starts at 0.8, and disappearing views
    // keep their size.
    scaleProvider.setScaleOnDisappear(false);
    scaleProvider.setIncomingStartScale(INCOMING_START_SCALE);
    return scaleProvider;
  }

  // Duration theme attribute: short2 when entering, short1 otherwise
  @Override
  @AttrRes
  int Oooo0o(boolean entering) {
    return entering ? DURATION_ATTR_ENTERING : DURATION_ATTR_EXITING;
  }

  // Easing theme attribute
  @Override
  @AttrRes
  int Oooo0oO(boolean entering) {
    // The entering argument is ignored, so both directions use the linear easing attribute.
    return EASING_ATTR;
  }

  // Default easing interpolator
  @NonNull
  @Override
  TimeInterpolator Oooo0o0(boolean entering) {
    // Linear in both directions, matching the easing attribute above.
    return com.google.android.material.animation.OooO00o_2.LINEAR_INTERPOLATOR;
  }
}
