/*
 * Adapts an accessibility delegate so that a view reports its accessibility events as statistics
 * while keeping its existing behavior. Each override forwards to the wrapped delegate and falls
 * back to the View.AccessibilityDelegate base implementation when none was given. Subclasses
 * supply sendStatisticEvent through StatisticInterface. That is the only added behavior, and it
 * runs once per sendAccessibilityEvent call.
 */
package com.taobao.module.statistic;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.lang.reflect.Method;

/**
 * Wraps an existing delegate and forwards every call to it. sendAccessibilityEvent is also
 * reported through sendStatisticEvent. With no wrapped delegate, each method runs the platform
 * default.
 */
@TargetApi(14)
abstract class StatisticAccessibilityDelegate extends View.AccessibilityDelegate implements
        StatisticInterface {
    /**
     * May be null; every override branches on it, so a missing delegate is a supported case rather
     * than an error.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate;

    /**
     * Private, so subclasses must call the one-argument constructor, which may pass null.
     */
    private StatisticAccessibilityDelegate(){
    }

    public StatisticAccessibilityDelegate(
            View.AccessibilityDelegate accessibilityDelegate) {
        mAccessibilityDelegate = accessibilityDelegate;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The statistic is sent before forwarding, even when no delegate is wrapped. In that case
        // the platform default handles the event.
        sendStatisticEvent(host, eventType);
        if (mAccessibilityDelegate != null)
            mAccessibilityDelegate.sendAccessibilityEvent(host, eventType);
        else
            super.sendAccessibilityEvent(host, eventType);
    }
    /**
     * Only forwarded; actions performed through accessibility produce no statistic here.
     */
    @TargetApi(16)
    @Override
    public boolean performAccessibilityAction(View host, int action,
            Bundle args) {
        if (mAccessibilityDelegate != null) {
            return mAccessibilityDelegate.performAccessibilityAction(host,
                    action, args);
        } else {
            return super.performAccessibilityAction(host, action, args);
        }
    }

    /**
     * Unlike sendAccessibilityEvent, this path sends no statistic, so events dispatched straight
     * through it are not reported.
     */
    @Override
    public void sendAccessibilityEventUnchecked(View host,
            AccessibilityEvent event) {
        if (mAccessibilityDelegate != null)
            mAccessibilityDelegate.sendAccessibilityEventUnchecked(host, event);
        else
            super.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host,
            AccessibilityEvent event) {
        if (mAccessibilityDelegate != null) {
            return mAccessibilityDelegate.dispatchPopulateAccessibilityEvent(
                    host, event);
        } else {
            return super.dispatchPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host,
            AccessibilityEvent event) {
        if (mAccessibilityDelegate != null)
            mAccessibilityDelegate.onPopulateAccessibilityEvent(host, event);
        else
            super.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host,
            AccessibilityEvent event) {
        if (mAccessibilityDelegate != null)
            mAccessibilityDelegate.onInitializeAccessibilityEvent(host, event);
        else
            super.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host,
            AccessibilityNodeInfo info) {
        if (mAccessibilityDelegate != null)
            mAccessibilityDelegate.onInitializeAccessibilityNodeInfo(host, info);
        else
            super.onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host,
            View child, AccessibilityEvent event) {
        // The returned boolean decides whether the child's event keeps travelling up the
        // hierarchy, so the wrapped delegate's answer is passed back unchanged.
        if (mAccessibilityDelegate != null) {
            return mAccessibilityDelegate.onRequestSendAccessibilityEvent(host,
                    child, event);
        } else {
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
    }

    /**
     * With no wrapped delegate this returns null directly rather than calling the base method; a
     * null provider makes the view build its node info itself.
     */
    @TargetApi(16)
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        if (mAccessibilityDelegate != null) {
            return mAccessibilityDelegate.getAccessibilityNodeProvider(host);
        } else {
            return null;
        }
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(View host) {
        if (mAccessibilityDelegate != null) {
            // getMethod finds only public methods. If the lookup or the invocation fails, the
            // stack trace is printed and null is returned, so the host gets no node info from the
            // delegate.
            try {
                // Hidden API, reached through reflection
                Method createAccessibilityNodeInfoMethod = View.AccessibilityDelegate.class
                        .getMethod("createAccessibilityNodeInfo", View.class);
                return (AccessibilityNodeInfo) createAccessibilityNodeInfoMethod
                        .invoke(mAccessibilityDelegate, host);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return super.createAccessibilityNodeInfo(host);
        }
    }
}
