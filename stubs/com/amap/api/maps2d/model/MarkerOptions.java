package com.amap.api.maps2d.model;

public class MarkerOptions {}
