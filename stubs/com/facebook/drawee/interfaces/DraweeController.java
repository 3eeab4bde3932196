package com.facebook.drawee.interfaces;

public class DraweeController {}
