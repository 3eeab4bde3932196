package com.facebook.cache.common;

public class SimpleCacheKey {}
