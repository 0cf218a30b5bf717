/*
 * Pairs a registered name with its parsed template, both fixed at construction.
 */
package com.qq.e.dl.template;

public class NamedTemplate {

  public final String name;
  public final Template template;

  public NamedTemplate(String name, Template template) {
    this.name = name;
    this.template = template;
  }

}
