/*
 * Immutable element record that is built only through its builder, whose public fields are filled
 * in and then copied by build.
 */
package com.qq.e.dl.template;

import org.json.JSONObject;

public class Element {

  public final int type;
  public final String text;
  public final String url;
  public final JSONObject attributes;

  private Element(ElementBuilder builder) {
    type = builder.type;
    text = builder.text;
    url = builder.url;
    attributes = builder.attributes;
  }

  public static class ElementBuilder {

    public int type;
    public String text;
    public String url;
    public JSONObject attributes;

    public Element build() {
      return new Element(this);
    }
  }
}
