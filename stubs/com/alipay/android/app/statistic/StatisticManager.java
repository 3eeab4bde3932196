package com.alipay.android.app.statistic;

public class StatisticManager {}
