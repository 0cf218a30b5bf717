package com.qq.e.comm.plugin.template;

import com.qq.e.comm.plugin.model.NativeTemplateInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the native template infos by name; templates are registered off the main thread.
 */
class TemplateRegistry {

  /**
   * ConcurrentHashMap rejects null names and infos by throwing. A second register under the same
   * name replaces the first.
   */
  private final Map<String, NativeTemplateInfo> infos = new ConcurrentHashMap<>();

  void register(String name, NativeTemplateInfo info) {
    infos.put(name, info);
  }

  NativeTemplateInfo get(String name) {
    return infos.get(name);
  }
}
