/*
 * Contract for floating-layer views: build content from the bundle and add it to the parent.
 */
package com.taobao.fleamarket.floatingLayer;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

interface ViewInflater {
	public void addViewToParent(Context context, LinearLayout parent, Bundle bundle);
}
