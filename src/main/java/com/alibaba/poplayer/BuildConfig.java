package com.alibaba.poplayer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
