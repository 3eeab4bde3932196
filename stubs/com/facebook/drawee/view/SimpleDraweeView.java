package com.facebook.drawee.view;

public class SimpleDraweeView {}
