package com.facebook.cache.disk;

public class DiskStorageCache {}
