package com.facebook.drawee.backends.pipeline;

public class Fresco {}
