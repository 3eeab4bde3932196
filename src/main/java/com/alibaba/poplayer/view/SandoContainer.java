package com.alibaba.poplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the mirror layer under the augmented layer.
 */
public class SandoContainer extends FrameLayout {
    private final MirrorLayer mirrorLayer;
    private final AugmentedLayer augmentedLayer;

    public SandoContainer(Context context) {
        super(context);
        mirrorLayer = new MirrorLayer(context);
        augmentedLayer = new AugmentedLayer(context);
        addView(mirrorLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(augmentedLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MirrorLayer getMirrorLayer() {
        return mirrorLayer;
    }

    public AugmentedLayer getAugmentedLayer() {
        return augmentedLayer;
    }
}
