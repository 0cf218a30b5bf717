package com.qq.e.dl.attribute;

/**
 * One attribute value of a template node, as given in the template or resolved from the data.
 */
public class Property {

  private final Object value;

  public Property(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Numbers give their int value and numeric strings are parsed; anything else is 0.
   */
  public int getInt() {
    if (value instanceof Number) {
      return ((Number) value).intValue();
    }
    try {
      // A fraction is truncated toward zero: "12.7" gives 12, "-1.5" gives -1.
      return value == null ? 0 : (int) Double.parseDouble(value.toString());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @Override
  public String toString() {
    // Null shows as an empty string, never "null".
    return value == null ? "" : value.toString();
  }
}
