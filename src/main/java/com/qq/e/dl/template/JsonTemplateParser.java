/*
 * Turns a JSON template string into a tree of Template nodes whose fields sit under numeric string
 * keys. parse catches malformed JSON and returns null. parseTemplate walks each key, recursing
 * into children and passing element and transition arrays to parseElement and parseTransition.
 * Other keys are stored as an expression binding when the value is a string wrapped in "${" and
 * "}", and as a constant value otherwise.
 */
package com.qq.e.dl.template;

import android.text.TextUtils;

import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.dl.value.ConstantValue;
import com.qq.e.dl.value.ExpressionBinding;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonTemplateParser implements TemplateParser {

  @Override
  public Template parse(String templateString) {
    JSONObject template;
    try {
      template = new JSONObject(templateString);
    } catch (JSONException e) {
      Logger.error("parse template error", e);
      return null;
    }
    return parseTemplate(template);
  }

  private Template parseTemplate(JSONObject templateJson) {
    // A missing "38" defaults to 2, so only objects that omit it or set it to 2 are parsed. Any
    // other value makes this node null, and a parent's children loop then drops it.
    if (templateJson.optInt("38", 2) != 2) {
      return null;
    }
    Template.TemplateBuilder builder = new Template.TemplateBuilder();
    builder.values = new HashMap<>();
    builder.bindings = new HashMap<>();
    Iterator<String> it = templateJson.keys();
    while (it.hasNext()) {
      String key = it.next();
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      Object val = templateJson.opt(key);
      if (val == null) {
        continue;
      }
      if ("1".equals(key)) { //id
        builder.id = val.toString();
      } else if ("2".equals(key)) { //children
        JSONArray children = (JSONArray) val;
        int len = children.length();
        if (len > 0) {
          Template[] templates = new Template[len];
          // j counts the children that parsed. Three children with the middle one rejected give a
          // two-element array that keeps the remaining order.
          int j = 0;
          for (int i = 0; i < len; i++) {
            Template t = parseTemplate(children.optJSONObject(i));
            if (t != null) {
              templates[j++] = t;
            }
          }
          // When every child parsed, the array is used directly with no trimmed copy.
          if (j == len) {
            builder.children = templates;
          } else {
            builder.children = new Template[j];
            System.arraycopy(templates, 0, builder.children, 0, j);
          }
        }
      } else if ("21".equals(key)) { //elements
        JSONArray array = (JSONArray) val;
        int len = array.length();
        if (len > 0) {
          // Unlike children, elements stay one-for-one with the JSON array positions.
          builder.elements = new Element[len];
          for (int i = 0; i < len; i++) {
            builder.elements[i] = parseElement(array.optJSONObject(i));
          }
        }
      } else if ("27".equals(key)) { //transitions
        JSONArray array = (JSONArray) val;
        int len = array.length();
        if (len > 0) {
          builder.transitions = new Transition[len];
          for (int i = 0; i < len; i++) {
            builder.transitions[i] = parseTransition(array.optJSONObject(i));
          }
        }
      } else if (val instanceof String && ((String) val).startsWith("${")
          && ((String) val).endsWith("}")) {
        builder.bindings.put(key, new ExpressionBinding(val));
      } else {
        builder.values.put(key, new ConstantValue(val));
      }
    }
    return builder.build();
  }

  /**
   * Copies the recognised numeric keys into transition fields and ignores all other keys. optInt
   * gives 0 for a non-numeric value, and optJSONArray gives null when the value is not an array.
   */
  private Transition parseTransition(JSONObject transitionJson) {
    Transition.TransitionBuilder builder = new Transition.TransitionBuilder();
    Iterator<String> it = transitionJson.keys();
    while (it.hasNext()) {
      String key = it.next();
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      switch (key) {
        case "29":
          builder.type = transitionJson.optInt(key);
          break;
        case "30":
          builder.values = transitionJson.optJSONArray(key);
          break;
        case "31":
          builder.duration = transitionJson.optInt(key);
          break;
        case "32":
          builder.delay = transitionJson.optInt(key);
          break;
        case "33":
          builder.repeatMode = transitionJson.optInt(key);
          break;
        case "34":
          builder.interpolator = transitionJson.optInt(key);
          break;
        case "35":
          builder.fillMode = transitionJson.optInt(key);
          break;
        case "36":
          builder.params = transitionJson.optJSONArray(key);
          break;
        case "39":
          builder.repeatCount = transitionJson.optInt(key);
          break;
      }
    }
    return builder.build();
  }

  /**
   * Works the same way for elements: keys 22 to 25 fill type, text, url and attributes, and other
   * keys are ignored.
   */
  private Element parseElement(JSONObject elementJson) {
    Element.ElementBuilder builder = new Element.ElementBuilder();
    Iterator<String> it = elementJson.keys();
    while (it.hasNext()) {
      String key = it.next();
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      switch (key) {
        case "22":
          builder.type = elementJson.optInt(key);
          break;
        case "23":
          builder.text = elementJson.optString(key);
          break;
        case "24":
          builder.url = elementJson.optString(key);
          break;
        case "25":
          builder.attributes = elementJson.optJSONObject(key);
          break;
      }
    }
    return builder.build();
  }
}
