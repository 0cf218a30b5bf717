package com.qq.e.dl.attribute;

import android.graphics.Color;

/**
 * Converts attribute values to the int forms the views take.
 */
public class Values {

  public static int toInt(Property property) {
    // A missing property is 0; toGravity and parseColor need a non-null property.
    return property == null ? 0 : property.getInt();
  }

  /**
   * The value is the Gravity flags themselves.
   */
  public static int toGravity(Property property) {
    return property.getInt();
  }

  /**
   * A string such as "#ff0000" is parsed as a color; a number is the color int itself.
   */
  public static int parseColor(Property property) {
    if (property.getValue() instanceof String) {
      // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
      return Color.parseColor((String) property.getValue());
    }
    return property.getInt();
  }
}
