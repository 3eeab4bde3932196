/*
 * Package-private holder pairing an index with a color value, with no behavior of its own.
 */
package com.taobao.android.utils;

/**
 * 限制内部访问
 */
class SegmentColor {
	int index;
	int color;
}
