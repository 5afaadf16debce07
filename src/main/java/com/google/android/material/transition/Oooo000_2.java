package com.google.android.material.transition;

/**
 * Scale transition between 85% and full size, paired with a fade-through. It either grows or
 * shrinks, as chosen in the constructor.
 */
public final class Oooo000_2 extends o00O0O_2<ScaleProvider> {

  private static final float SCALE = 0.85f;

  private final boolean growing;

  public Oooo000_2(boolean growing) {
    // Only the primary scale provider depends on growing. The secondary one is always a default
    // fade-through.
    super(createPrimaryProvider(growing), createSecondaryProvider());
    this.growing = growing;
  }

  /** Scale provider using the same scale for the outgoing end and the incoming start. */
  private static ScaleProvider createPrimaryProvider(boolean growing) {
    ScaleProvider scaleProvider = new ScaleProvider(growing);
    // Both ends meet at 0.85, so the outgoing view finishes at the size where the incoming view
    // starts.
    scaleProvider.setOutgoingEndScale(SCALE);
    scaleProvider.setIncomingStartScale(SCALE);
    return scaleProvider;
  }

  /** Secondary provider: a default fade-through. */
  private static o0ooOOo_2 createSecondaryProvider() {
    return new FadeThroughProvider();
  }

  /**
   * Returns if this is a growing or shrinking transition.
   */
  public boolean isGrowing() {
    return growing;
  }
}
