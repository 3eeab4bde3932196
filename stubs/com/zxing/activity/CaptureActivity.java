package com.zxing.activity;

public class CaptureActivity {}
