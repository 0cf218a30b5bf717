/*
 * Converts a template string into a Template; JsonTemplateParser returns null on failure.
 */
package com.qq.e.dl.template;

public interface TemplateParser {

  Template parse(String templateString);
}
