package com.ali.user.mobile.utils;

public class ImageLoader {}
