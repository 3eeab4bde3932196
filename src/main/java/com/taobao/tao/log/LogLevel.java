/*
 * Ranks log levels by an index from V at 5 down to L at 0; a larger index marks a more verbose
 * level.
 */
package com.taobao.tao.log;

/**
 * log打印的等级配置
 * 
 */
public enum LogLevel {
  V("V", 5), D("D", 4), I("I", 3), W("W", 2), E("E", 1), L("L", 0); // 'L'级为高于'E'级的等级

  private String name;
  private int index;

  private LogLevel(String name, int index) {
    this.name = name;
    this.index = index;
  }

  protected String getName() {
    return name;
  }

  protected int getIndex() {
    return index;
  }

  /**
   * Returns null when no level has the index, e.g. 6.
   */
  protected static String getName(int index) {
    for (LogLevel c : LogLevel.values()) {
      if (c.getIndex() == index) {
        return c.name;
      }
    }
    return null;
  }
}
