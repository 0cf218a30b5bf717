package com.qq.e.dl.value;

import com.qq.e.dl.attribute.Property;

/**
 * A template value that is given as it is, not bound to the data.
 */
public class ConstantValue extends Property {

  /**
   * Applied once by setTemplate, unlike bindings, which apply on each applyJson.
   */
  public ConstantValue(Object value) {
    super(value);
  }
}
