package com.qq.e.dl.attribute;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Converts attribute values to the int forms the views take.
 */
public class Values {

  public static int toInt(Property property) {
    return property == null ? 0 : property.getInt();
  }

  /**
   * A number is taken as Gravity flags; a string joins names with '|', e.g. "left|center_vertical".
   */
  public static int toGravity(Property property) {
    if (!(property.getValue() instanceof String)) {
      return property.getInt();
    }
    int gravity = 0;
    for (String name : property.toString().split("\\|")) {
      switch (name.trim()) {
        case "left":
          gravity |= Gravity.LEFT;
          break;
        case "right":
          gravity |= Gravity.RIGHT;
          break;
        case "top":
          gravity |= Gravity.TOP;
          break;
        case "bottom":
          gravity |= Gravity.BOTTOM;
          break;
        case "center_horizontal":
          gravity |= Gravity.CENTER_HORIZONTAL;
          break;
        case "center_vertical":
          gravity |= Gravity.CENTER_VERTICAL;
          break;
        case "center":
          gravity |= Gravity.CENTER;
          break;
        default:
          break;
      }
    }
    return gravity;
  }

  /**
   * A string such as "#ff0000" is parsed as a color; a number is the color int itself.
   */
  public static int parseColor(Property property) {
    if (property.getValue() instanceof String) {
      return Color.parseColor((String) property.getValue());
    }
    return property.getInt();
  }
}
