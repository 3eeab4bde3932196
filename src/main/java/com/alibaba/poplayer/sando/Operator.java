/*
 * Applies the operations that SandO dispatches to the mirror and augmented layers of the sando
 * container, and holds no state of its own. Each oper method logs how many views it received and
 * forwards them to a layer. notifyPageDraw is the per-frame refresh that SandO calls from its
 * pre-draw listener.
 */
package com.alibaba.poplayer.sando;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.poplayer.R;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.AugmentedLayer;
import com.alibaba.poplayer.view.MirrorLayer;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

final class Operator {
    void notifyPageDraw(
            final MirrorLayer mirrorLayer,
            final AugmentedLayer augmentedLayer
    ) {
        // Mirror views are refreshed before augmented views on each pre-draw pass.
        mirrorLayer.updateMirrorViewsIfNeed();
        augmentedLayer.updateAugmentedViews();
    }

    void operMirror(
            final View[] selectedViews,
            final MirrorLayer mirrorLayer
    ) {
        PopLayerLog.Logi("Oper.operMirror.mirrorViews{%s}", selectedViews.length);

        mirrorLayer.addMirrorViewIfNotExist(selectedViews);
    }

    void operUnmirror(
            final View[] selectedViews,
            final MirrorLayer mirrorLayer
    ) {
        PopLayerLog.Logi("Operator.operUnmirror.mirrorViews{%s}", selectedViews.length);
    }

    void operTrack(
            final View augmentedView,
            final PenetrateWebViewContainer wvContainer,
            final String buttonId,
            final View[] trackViews,
            final AugmentedLayer augmentedLayer,
            final double modelThreshold,
            final boolean keepAlive
    ) {
        PopLayerLog.Logi("Oper.operTrack.trackViews{%s}", trackViews.length);
        // The same augmentedView, buttonId, threshold and keepAlive are passed for every tracked
        // view.
        for (View trackView : trackViews) {
            augmentedLayer.augmentTargetView(wvContainer, buttonId, augmentedView, trackView, modelThreshold, keepAlive);
        }
    }

    void operUntrack(
            final View[] trackViews,
            final String buttonId,
            final AugmentedLayer augmentedLayer
    ) {
        PopLayerLog.Logi("Operator.operUntrack.untrackViews{%s}", trackViews.length);
        for (View trackView : trackViews) {
            // Untracking is keyed by buttonId and view, the same pair given when tracking.
            augmentedLayer.unaugmentTargetView(buttonId, trackView);
        }

    }

    void operPopLayerTrack(
            final View[] popLayerViews,
            final String buttonId,
            final AugmentedLayer augmentedLayer,
            final PenetrateWebViewContainer wvContainer
    ) {
        // With no selected views there is nothing to track, so the pop-up view stays where it is.
        if (popLayerViews.length == 0) {
            return;
        }
        // Only the first selected view is tracked; any others are ignored.
        View trackView = popLayerViews[0];
        View popLayerView = wvContainer.findViewById(R.id.penetrate_frame);
        ViewGroup popLayerParent = (ViewGroup) popLayerView.getParent();
        // An Android view can have only one parent, so the pop-up frame is detached from its
        // current parent before it is handed to the augmented layer.
        popLayerParent.removeView(popLayerView);
        augmentedLayer.augmentTargetViewWithPopLayer(popLayerView, buttonId, trackView);
    }
}
