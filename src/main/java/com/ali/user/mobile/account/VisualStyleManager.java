/*
 * Keeps one process-wide style value, starting at 16. The window's view tree is walked depth-first
 * only when a different value is set.
 */
package com.ali.user.mobile.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.ui.widget.AULineGroupItemInterface;

/**
 * ui style manager, applies the visual style to every AULineGroupItemInterface
 * in the window of an activity
 */
public class VisualStyleManager {

	private static int visualStyle = 16;

	public static int getVisualStyle() {
		return visualStyle;
	}

	public static void setVisualStyle(Activity currentActivity, int newVisualStyle) {
		if (currentActivity == null) {
			return;
		}
		// An equal value skips the walk entirely.
		if (visualStyle != newVisualStyle) {
			View rootView = currentActivity.getWindow().getDecorView().getRootView();
			// The stored value changes only when a root view exists. A root that is not a
			// ViewGroup updates the value without visiting any view.
			if (rootView != null) {
				if (rootView instanceof ViewGroup) {
					ViewGroup rootViewGroup = (ViewGroup) rootView;
					applyVisualStyleToChildren(rootViewGroup, newVisualStyle);
				}
				visualStyle = newVisualStyle;
			}
		}
	}

	private static void applyVisualStyleToChildren(ViewGroup rootViewGroup, int newVisualStyle) {
		for (int index = 0; index < rootViewGroup.getChildCount(); index++) {
			View view = rootViewGroup.getChildAt(index);
			if (view instanceof AULineGroupItemInterface) {
				AULineGroupItemInterface itemView = (AULineGroupItemInterface) view;
				itemView.setVisualStyle(newVisualStyle);
			}

			// A view can be both an item and a ViewGroup; it is styled first, then its own
			// children are visited.
			if (view instanceof ViewGroup) {
				applyVisualStyleToChildren((ViewGroup) view, newVisualStyle);
			}
		}
	}
}
