package com.orhanobut.hawk;

public class LogLevel {}
