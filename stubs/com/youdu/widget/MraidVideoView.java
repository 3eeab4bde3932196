package com.youdu.widget;

public class MraidVideoView {}
