package com.umeng.fb;

public class FeedbackAgent {}
