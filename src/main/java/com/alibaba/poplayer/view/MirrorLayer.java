package com.alibaba.poplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows copies (mirrors) of page views above the pop layer, at their places on screen, so that
 * they stay visible through it.
 */
public class MirrorLayer extends FrameLayout {
    private final Map<View, ImageView> mirrors = new LinkedHashMap<View, ImageView>();

    public MirrorLayer(Context context) {
        super(context);
    }

    public void addMirrorViewIfNotExist(View[] views) {
        for (View view : views) {
            if (!mirrors.containsKey(view)) {
                ImageView mirror = new ImageView(getContext());
                mirrors.put(view, mirror);
                addView(mirror, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        updateMirrorViewsIfNeed();
    }

    public void removeMirrorViews(View[] views) {
        for (View view : views) {
            ImageView mirror = mirrors.remove(view);
            if (mirror != null) {
                removeView(mirror);
            }
        }
    }

    /** Redraws each mirror from its view and moves it over the view. */
    public void updateMirrorViewsIfNeed() {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        for (Map.Entry<View, ImageView> entry : mirrors.entrySet()) {
            View view = entry.getKey();
            ImageView mirror = entry.getValue();
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                mirror.setVisibility(GONE);
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            mirror.setImageBitmap(bitmap);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            mirror.setTranslationX(at[0] - origin[0]);
            mirror.setTranslationY(at[1] - origin[1]);
            mirror.setVisibility(view.isShown() ? VISIBLE : GONE);
        }
    }
}
