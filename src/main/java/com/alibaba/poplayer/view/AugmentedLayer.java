package com.alibaba.poplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Places views (a picture, or the pop layer itself) over page views that they follow: each
 * augmented view is kept over its target's place on screen; a click on it goes to the pop layer
 * as the button id. Unless kept alive, an augmented view goes when its target is gone.
 */
public class AugmentedLayer extends FrameLayout {

    private static class Augmented {
        final String buttonId;
        final View view;
        final View target;
        final boolean keepAlive;

        Augmented(String buttonId, View view, View target, boolean keepAlive) {
            this.buttonId = buttonId;
            this.view = view;
            this.target = target;
            this.keepAlive = keepAlive;
        }
    }

    private final List<Augmented> augmented = new ArrayList<Augmented>();

    public AugmentedLayer(Context context) {
        super(context);
    }

    public void augmentTargetView(final PenetrateWebViewContainer container, final String buttonId, View augmentedView,
                                  View targetView, double modalThreshold, boolean keepAlive) {
        if (augmentedView == null) {
            return;
        }
        augmentedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                container.onAugmentedViewClicked(buttonId);
            }
        });
        add(new Augmented(buttonId, augmentedView, targetView, keepAlive));
    }

    public void augmentTargetViewWithPopLayer(View popLayerView, String buttonId, View targetView) {
        add(new Augmented(buttonId, popLayerView, targetView, true));
    }

    public void unaugmentTargetView(String buttonId, View targetView) {
        for (Iterator<Augmented> it = augmented.iterator(); it.hasNext(); ) {
            Augmented a = it.next();
            if (a.target == targetView && (buttonId == null || buttonId.equals(a.buttonId))) {
                removeView(a.view);
                it.remove();
            }
        }
    }

    private void add(Augmented a) {
        if (a.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) a.view.getParent()).removeView(a.view);
        }
        addView(a.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        augmented.add(a);
        updateAugmentedViews();
    }

    /** Moves each augmented view over its target, or drops it when the target is gone. */
    public void updateAugmentedViews() {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        for (Iterator<Augmented> it = augmented.iterator(); it.hasNext(); ) {
            Augmented a = it.next();
            if (!a.target.isShown()) {
                if (!a.keepAlive) {
                    removeView(a.view);
                    it.remove();
                } else {
                    a.view.setVisibility(GONE);
                }
                continue;
            }
            int[] at = new int[2];
            a.target.getLocationOnScreen(at);
            a.view.setVisibility(VISIBLE);
            a.view.setTranslationX(at[0] - origin[0]);
            a.view.setTranslationY(at[1] - origin[1]);
        }
    }
}
