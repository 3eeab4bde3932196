package com.taobao.tao.log;

/**
 * 日志文件存储的规则
 */
public enum TLogFileSaveStrategy {

  /**
   * 日志文件名中的日期精确到天
   */
  ONEFILE,

  /**
   * 日志文件名中的日期精确到分钟
   */
  MOREFILE

}
