/*
 * Defines a checked exception whose only state is the message handed to Exception.
 */
package com.taobao.tao.log;

/**
 * 控制器为 null 时抛出的异常
 */
public class NullControlerException extends Exception {

  public NullControlerException(String msg) {
    super(msg);
  }
}
