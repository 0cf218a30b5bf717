/*
 * Carries one node transition. Fields are set on the public builder, and build copies them into a
 * new immutable Transition, so later reassignments on the builder leave already built transitions
 * unchanged.
 */
package com.qq.e.dl.template;

import org.json.JSONArray;

/**
 * Immutable transition of a template node; unset fields stay 0 or null.
 */
public class Transition {

  public final int type;
  /**
   * The array reference is shared with the builder, not copied.
   */
  public final JSONArray values;
  public final int duration;
  public final int delay;
  public final int repeatMode;
  public final int interpolator;
  public final int fillMode;
  public final JSONArray params;
  public final int repeatCount;

  /**
   * The constructor is private, so a Transition comes only from TransitionBuilder.build.
   */
  private Transition(TransitionBuilder builder) {
    type = builder.type;
    values = builder.values;
    duration = builder.duration;
    delay = builder.delay;
    repeatMode = builder.repeatMode;
    interpolator = builder.interpolator;
    fillMode = builder.fillMode;
    params = builder.params;
    repeatCount = builder.repeatCount;
  }

  public static class TransitionBuilder {

    public int type;
    public JSONArray values;
    public int duration;
    public int delay;
    public int repeatMode;
    public int interpolator;
    public int fillMode;
    public JSONArray params;
    public int repeatCount;

    public Transition build() {
      return new Transition(this);
    }
  }
}
