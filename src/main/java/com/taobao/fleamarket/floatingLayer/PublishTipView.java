/*
 * Implements ViewInflater by appending a single ImageView with the post_tip drawable to the
 * parent; the bundle is never read.
 */
package com.taobao.fleamarket.floatingLayer;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

public class PublishTipView implements ViewInflater{
	
	@Override
	public void addViewToParent(Context context, LinearLayout parent, Bundle args) {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.post_tip));
		parent.addView(imageView);
	}
}
