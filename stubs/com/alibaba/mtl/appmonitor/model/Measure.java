package com.alibaba.mtl.appmonitor.model;

public class Measure {}
