/*
 * Keeps parsed templates by name in an in-memory map, parsing each one when it is registered and
 * reporting the load. A failed parse is reported along with the source string and leaves the map
 * unchanged. A successful parse stores the template, replacing any earlier one with the same name,
 * and reports the elapsed time.
 */
package com.qq.e.dl.template;

import android.text.TextUtils;

import com.qq.e.dl.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class TemplateRegistry {

  private final Map<String, NamedTemplate> templates = new HashMap<>();
  private final TemplateParser parser = new JsonTemplateParser();

  public NamedTemplate register(String name, String templateString) {
    NamedTemplate namedTemplate = null;
    long start = System.currentTimeMillis();
    // An empty name or empty string returns null and sends no report.
    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(templateString)) {
      // Code 0 marks the load start, and 2 below marks a parse failure.
      ReportUtil.reportLoad(name, 0, null);
      Template template = parser.parse(templateString);
      if (template == null) {
        ReportUtil.reportLoad(name, 2, templateString);
      } else {
        namedTemplate = new NamedTemplate(name, template);
        templates.put(namedTemplate.name, namedTemplate);
        ReportUtil.reportLoadTime(System.currentTimeMillis() - start);
      }
    }
    return namedTemplate;

  }

  public NamedTemplate getTemplate(String name) {
    return TextUtils.isEmpty(name) ? null : templates.get(name);
  }
}
