package com.umeng.common;

public class Log {}
