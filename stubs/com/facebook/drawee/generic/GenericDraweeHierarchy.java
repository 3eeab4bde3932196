// Stand-in for the image pipeline: the placeholder a drawee view shows while it has no image.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    public interface OnChange {
        void onPlaceholderChanged();
    }

    private final android.content.res.Resources resources;
    private final OnChange owner;
    private Drawable placeholder;

    public GenericDraweeHierarchy(android.content.res.Resources resources, OnChange owner) {
        this.resources = resources;
        this.owner = owner;
    }

    public void setPlaceholderImage(int resId) {
        // Here a resId of 0 clears the placeholder, whereas Fresco's hierarchy passes it to
        // getDrawable, which throws.
        setPlaceholderImage(resId == 0 ? null : resources.getDrawable(resId));
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
        owner.onPlaceholderChanged();
    }

    public Drawable getPlaceholderImage() {
        return placeholder;
    }
}
