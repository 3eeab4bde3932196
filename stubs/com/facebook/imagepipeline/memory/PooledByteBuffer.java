package com.facebook.imagepipeline.memory;

public class PooledByteBuffer {}
