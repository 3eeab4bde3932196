/*
 * Holds the custom permission name used to receive MiPush messages.
 */
package com.taobao.fleamarket;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.taobao.fleamarket.permission.MIPUSH_RECEIVE";
  }
}
