// Stand-in for the image pipeline's view controller: what a drawee view shows.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

public interface DraweeController {
    /** The running animation of an animated image; the stand-in shows none. */
    Animatable getAnimatable();
}
