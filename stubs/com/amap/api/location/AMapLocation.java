package com.amap.api.location;

public class AMapLocation {}
