package com.taobao.statistic;

/**
 * The kind of control an analytics event names.
 */
public enum CT {
    Button,
    Dialog
}
