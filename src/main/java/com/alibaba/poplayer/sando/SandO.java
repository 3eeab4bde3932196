/*
 * Runs selector-plus-operation requests against the current activity's views, as a singleton
 * through its one enum constant. selectAndOperate remembers the container, hooks a pre-draw
 * listener on the window's root view and runs the task at once. If the selector matches nothing,
 * the task is queued and retried from onPageDraw, which also refreshes the mirror and augmented
 * layers on each frame. The activity and container are held only through weak references, and
 * onActivityResumed must have stored an activity before selectAndOperate is called, because the
 * listener is attached through it. Pausing removes the listener.
 */
package com.alibaba.poplayer.sando;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.alibaba.poplayer.view.SandoContainer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SandO(Selector and Operator) 的缩写
 */

public enum SandO {
    INSTANCE;

    /**
     * 镜像某几个节点
     */
    private static final String OPER_MIRROR = "mirror";

    /**
     * 取消镜像某几个节点
     */
    private static final String OPER_UNMIRROR = "unmirror";

    /**
     * 追踪某几个节点
     */
    private static final String OPER_TRACK = "track";

    /**
     * 取消追踪某几个节点
     */
    private static final String OPER_UNTRACK = "untrack";

    /**
     * 追踪PopLayer的节点
     */
    private static final String OPER_POPLAYER_TRACK = "poplayer_track";

    private final Selector mSelector = new Selector();
    private final Operator mOperator = new Operator();


    /**
     * Set on each resume; getTopView returns null once the activity is collected or before any
     * resume.
     */
    private WeakReference<Activity> mWeakActivity;
    private WeakReference<PenetrateWebViewContainer> mWeakPenetrateContainer;

    /**
     * Tasks whose selector matched nothing, waiting for a pre-draw pass during which the sando
     * container is visible.
     */
    private final CopyOnWriteArray<Runnable> mPenddingTasks = new CopyOnWriteArray<Runnable>();

    private final ViewTreeObserver.OnPreDrawListener mPreDrawLsn = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Any throwable from onPageDraw is dropped so the draw pass continues, and returning
            // true always lets the frame draw.
            try {
                onPageDraw();
            } catch (Throwable t) {
            }
            return true;
        }
    };

    public void onActivityResumed(final Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    public void onActivityPaused(final Activity activity) {
        // Queued tasks stay in the list but are not retried until a later selectAndOperate adds
        // the listener again.
        stopPageDrawListen();
    }


    private void scheduleSOTask(final Runnable soTask, final boolean needSchedule) {
        PopLayerLog.Logi("scheduleSOTask.immediate{%s}", needSchedule);
        // true runs the task now on the caller's thread; false queues it for a later pre-draw
        // pass.
        if (needSchedule) {
            soTask.run();
        } else {
            mPenddingTasks.add(soTask);
        }
    }

    private void schedulePenddingTasks() {
        // start and end bracket the loop, and end sits in finally so it is reached even if a task
        // throws.
        CopyOnWriteArray.Access<Runnable> access = mPenddingTasks.start();
        try {
            for (int i = 0, size = access.size(); i < size; i++) {
                PopLayerLog.Logi("SandO.schedulePenddingTasks.runner{%s}", i);
                final Runnable runner = access.get(i);
                runner.run();
                mPenddingTasks.remove(runner);
            }
        } finally {
            mPenddingTasks.end();
        }
    }


    public void selectAndOperate(
            final IFaceAdapter faceAdapter,
            final PenetrateWebViewContainer wvContainer,
            final String selector,
            final String popuUid,
            final JSONObject operation) throws JSONException {
        // Replaced on every call, so only the latest container is refreshed on page draws.
        mWeakPenetrateContainer = new WeakReference<PenetrateWebViewContainer>(wvContainer);
        startPageDrawListen();

        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                try {
                    final View[] selectedViews = mSelector.selectViewsBySelector(selector);
                    // No match: the runner queues itself and is retried on later pre-draw passes.
                    if (selectedViews == null || selectedViews.length == 0) {
                        scheduleSOTask(this, false);
                        PopLayerLog.Logi("SandO$Runner.selectAndOperate.selectedViews.fail.scheduleLater");
                        return;
                    }
                    // The operation needs a "name" string; a missing one throws JSONException,
                    // which is caught and logged below.
                    final String operationName = operation.getString("name");

                    final SandoContainer sandoContainer = wvContainer.getSandoContainer();
                    //根据不同的操作进行操作
                    if (OPER_MIRROR.equals(operationName)) {
                        // Mirror, track and poplayer_track show the sando container first, because
                        // onPageDraw skips all work while the container is hidden.
                        wvContainer.showSandoContainer(true);
                        mOperator.operMirror(selectedViews, sandoContainer.getMirrorLayer());
                    } else if (OPER_UNMIRROR.equals(operationName)) {
                        mOperator.operUnmirror(selectedViews, sandoContainer.getMirrorLayer());
                    } else if (OPER_TRACK.equals(operationName)) {
                        wvContainer.showSandoContainer(true);
                        JSONObject params = operation.getJSONObject("params");
                        // The adapter builds the overlay view from params.imgUrl; modalThreshold
                        // defaults to 0 and keepAlive to false when they are absent.
                        View augmentedView = faceAdapter.buildAugmentedView(wvContainer.getContext(), PopLayer.getReference(), params.getString("imgUrl"));
                        mOperator.operTrack(
                                augmentedView,
                                wvContainer,
                                popuUid,
                                selectedViews,
                                sandoContainer.getAugmentedLayer(),
                                params.optDouble("modalThreshold", 0),
                                params.optBoolean("keepAlive", false));
                    } else if (OPER_UNTRACK.equals(operationName)) {
                        mOperator.operUntrack(selectedViews, popuUid, sandoContainer.getAugmentedLayer());
                    } else if (OPER_POPLAYER_TRACK.equals(operationName)) {
                        wvContainer.showSandoContainer(true);
                        mOperator.operPopLayerTrack(selectedViews, popuUid, sandoContainer.getAugmentedLayer(), wvContainer);
                    } else {
                        PopLayerLog.Loge("SandO.selectAndOperate.noOper{" + operationName + "}");
                    }
                } catch (Throwable t) {
                    // Errors inside the task are logged and not rethrown, so selectAndOperate does
                    // not see them even on the immediate run.
                    PopLayerLog.dealException("SOTask.Runner.error", t);
                }
            }
        };
        scheduleSOTask(runner, true);

    }

    private void onPageDraw() {
        final PenetrateWebViewContainer wvContainer = Utils.getObjectFromWeak(mWeakPenetrateContainer);
        if (wvContainer == null) {
            return;
        }

        final SandoContainer sandoContainer = wvContainer.getSandoContainer();

        // Pending tasks and the layer refresh both wait while the sando container is hidden.
        if (sandoContainer.getVisibility() != View.VISIBLE) {
            return;
        }


        if (mPenddingTasks.size() != 0) {
            schedulePenddingTasks();
        }

        mOperator.notifyPageDraw(sandoContainer.getMirrorLayer(), sandoContainer.getAugmentedLayer());
    }


    private void startPageDrawListen() {
        final ViewGroup decorView = getTopView();
        final ViewTreeObserver vto = decorView.getViewTreeObserver();
        // Removing first keeps the listener registered only once, however many times
        // selectAndOperate is called.
        vto.removeOnPreDrawListener(mPreDrawLsn);
        vto.addOnPreDrawListener(mPreDrawLsn);
    }

    private void stopPageDrawListen() {
        final ViewGroup decorView = getTopView();
        // Null when no live activity is stored, in which case there is nothing to detach from.
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawLsn);
        }
    }

    ViewGroup getTopView() {
        final Activity activity = Utils.getObjectFromWeak(mWeakActivity);
        if (activity == null) {
            return null;
        }

        // Climbs from the content view through each parent that is a View and stops at the first
        // non-View parent, so the result is the window's root view.
        ViewGroup topView = (ViewGroup) activity.findViewById(android.R.id.content);
        while (true) {
            final ViewParent tmp = topView.getParent();
            if (!(tmp instanceof View)) {
                break;
            }
            topView = (ViewGroup) tmp;
        }
        return topView;
    }

    public Selector getSelector() {
        return mSelector;
    }

    public void clearAllOper() {
    }
}
