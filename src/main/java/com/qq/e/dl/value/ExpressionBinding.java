package com.qq.e.dl.value;

import com.qq.e.dl.attribute.Property;

import org.json.JSONObject;

/**
 * A "${a.b}" template value: a dotted path looked up in the data each time it is applied.
 */
public class ExpressionBinding {

  private final String[] path;

  public ExpressionBinding(Object expression) {
    String s = expression.toString();
    // Drops the leading "${" and the trailing "}": "${ad.title}" gives the path ["ad", "title"].
    // The string must hold at least three characters.
    path = s.substring(2, s.length() - 1).split("\\.");
  }

  /**
   * The value at the path, or a property holding null when some part of the path is missing.
   */
  public Property evaluate(JSONObject data) {
    Object value = data;
    for (String key : path) {
      // A missing key or a non-object part makes every later step null.
      value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
    }
    return new Property(value);
  }
}
