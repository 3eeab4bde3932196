/*
 * Supplies chart data: a float per group, a float per group and position, a drawable per group,
 * and a count. StubChartAdapter throws UnsupportedOperationException from every method, so any
 * call on it fails.
 */
package com.taobao.taorecorder.view.recordline;

import android.graphics.drawable.Drawable;

public interface ChartAdapter {
	float getFloat(int group);

	float getFloat(int group, int position);

	Drawable getDrawable(int group);

	int getCount();

	class StubChartAdapter implements ChartAdapter {
		@Override
		public float getFloat(int group) {
			throw new UnsupportedOperationException();
		}

		@Override
		public float getFloat(int group, int position) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Drawable getDrawable(int group) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int getCount() {
			throw new UnsupportedOperationException();
		}
	}
}
