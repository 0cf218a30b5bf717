/*
 * Immutable node of a parsed template tree holding an id, child nodes, constant values and
 * expression bindings keyed by attribute key, plus element and transition arrays. Instances come
 * only from TemplateBuilder.build, and the constructor keeps the builder's map and array
 * references rather than copying them.
 */
package com.qq.e.dl.template;

import com.qq.e.dl.value.ConstantValue;
import com.qq.e.dl.value.ExpressionBinding;

import java.util.Map;

public class Template {

  public final String id;
  public final Template[] children;
  public final Map<String, ConstantValue> values;
  public final Map<String, ExpressionBinding> bindings;
  public final Element[] elements;
  public final Transition[] transitions;

  private Template(TemplateBuilder builder) {
    id = builder.id;
    children = builder.children;
    values = builder.values;
    bindings = builder.bindings;
    elements = builder.elements;
    transitions = builder.transitions;
  }

  public static class TemplateBuilder {

    public String id;
    public Template[] children;
    public Map<String, ConstantValue> values;
    public Map<String, ExpressionBinding> bindings;
    public Element[] elements;
    public Transition[] transitions;

    public Template build() {
      return new Template(this);
    }
  }
}
