/*
 * Records clicks by wrapping an activity's views and reporting them to TBS. registerApplication
 * swaps the activity thread's Instrumentation for a StatisticInstrumentation, and falls back to
 * activity lifecycle callbacks when the reflection fails. registerActivity then walks the decor
 * view on the UI thread. Each ViewGroup gets a hierarchy-change wrapper, and each view gets an
 * accessibility-delegate wrapper on API 14 and above, or a click or checked-change wrapper below
 * it. A reported click resolves a page name and control name through statisticMapping and goes to
 * controlClick, while the page lifecycle methods pass page names on to TBS.
 */
package com.taobao.module.statistic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.taobao.module.statistic.app.IdMapping;
import com.taobao.module.statistic.app.PageMapping;
import com.taobao.module.statistic.app.StatisticMapping;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.lang.reflect.Field;

public abstract class SeamlessStatistic {
    /**
     * Read by getPageName, getOnClickListenerName and getArgs to name pages, controls and click
     * arguments.
     */
    public StatisticMapping statisticMapping = new StatisticMapping();
    /**
     * Reflected handles to framework-private listener slots; this one is looked up in the
     * constructor, the other three on first use, and all are then reused.
     */
    private Field mOnHierarchyChangeListenerField;
    private Field mAccessibilityDelegateField;
    private Field mListenerInfoField;
    private Field mOnCheckedChangeListenerField;

    public abstract void mapping();

    /**
     * A failed lookup is only logged and leaves the field null.
     */
    public SeamlessStatistic() {
        try {
            mOnHierarchyChangeListenerField = ViewGroup.class.getDeclaredField("mOnHierarchyChangeListener");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Application 必须注册
     */
    public void registerApplication(Application application) throws Exception {
        // Follows Application.mLoadedApk to its mActivityThread, then to that thread's
        // mInstrumentation, and puts a StatisticInstrumentation holding the original back in its
        // place. Any reflective failure, such as a field missing on the running Android version,
        // is logged and replaced by registering StaticActivityLifecycleCallbacks.
        try {
            Field fieldlmLoadedApk = Application.class.getField("mLoadedApk");
            Object mLoadedApk = fieldlmLoadedApk.get(application);
            Field fieldActivityThread = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            fieldActivityThread.setAccessible(true);
            Object mActivityThread = fieldActivityThread.get(mLoadedApk);
            Field fieldmInstrumentation = mActivityThread.getClass().getDeclaredField("mInstrumentation");
            fieldmInstrumentation.setAccessible(true);
            Instrumentation mInstrumentation = (Instrumentation) fieldmInstrumentation.get(mActivityThread);
            StatisticInstrumentation instrumentation = new StatisticInstrumentation(mInstrumentation, this);
            fieldmInstrumentation.set(mActivityThread, instrumentation);
        } catch (Exception e) {
            e.printStackTrace();
            application.registerActivityLifecycleCallbacks(new StaticActivityLifecycleCallbacks(this));
        }

    }

    /**
     * Installs the hooks first, then sets up TBS with the application context.
     */
    public void registerApplication(Application application, String appKey, String appSecret, String channel) throws Exception {
        registerApplication(application);
        initTBs(application.getApplicationContext(), appKey, appSecret, channel);
    }

    /**
     * 初始化{@link TBS}接入的相关参数据
     */
    public void initTBs(Context context, String appKey, String appSecret, String channel) {
        // Environment, key, security support and channel are all set before TBS.init() runs last.
        TBS.setEnvironment(context);
        TBS.setKey(appKey, appSecret);
        TBS.turnOnSecuritySDKSupport(); // 打开安全开关
        TBS.setChannel(channel);
        TBS.init();
    }

    /**
     * Posted to the UI thread because Android lets only that thread change the view tree; the walk
     * starts at the window's decor view.
     */
    void registerActivity(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
                hookViewGroup(view, activity);
            }
        });

    }

    /**
     * Depth-first: the group gets its hierarchy listener, then each child is hooked and child
     * groups recurse. A child ViewGroup therefore reaches hookChildView twice, here and in its own
     * hookOnHierarchyChangeListener, and the instanceof checks in the hook methods leave the first
     * wrapper in place on the second pass.
     */
    void hookViewGroup(ViewGroup viewGroup, Context activity) {
        hookOnHierarchyChangeListener(viewGroup, activity);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            hookChildView(childView, getPageClassName(activity));
            if (childView instanceof ViewGroup) {
                hookViewGroup((ViewGroup) childView, activity);
            }
        }
    }

    /**
     * View.setAccessibilityDelegate arrived in API 14, so newer devices are tracked through the
     * delegate and older ones by replacing listeners.
     */
    void hookChildView(View childView, String className) {
        if (Build.VERSION.SDK_INT >= 14) {
            hookAccessibilityDelegate(childView, className);
        } else {
            hookOnClickListener(childView, className);
        }
    }

    @TargetApi(value = 14)
    private void hookAccessibilityDelegate(View childView, final String className) {
        try {
            if (mAccessibilityDelegateField == null)
                mAccessibilityDelegateField = View.class.getDeclaredField("mAccessibilityDelegate");
            mAccessibilityDelegateField.setAccessible(true);
            View.AccessibilityDelegate delegate = (View.AccessibilityDelegate) mAccessibilityDelegateField.get(childView);

            // A view with no delegate or some other delegate is wrapped, and the old delegate is
            // passed to the wrapper; an existing StatisticAccessibilityDelegate is left alone so
            // wrappers do not nest.
            if (delegate == null || (!(delegate instanceof StatisticAccessibilityDelegate))) {
                childView.setAccessibilityDelegate(new StatisticAccessibilityDelegate(delegate) {
                    @Override
                    public void sendStatisticEvent(View host, int eventType) {
                        // Only TYPE_VIEW_CLICKED is reported, as page name, control name and
                        // mapped args.
                        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                            SeamlessStatistic.this.controlClick(SeamlessStatistic.this.getPageName(className)
                                    , SeamlessStatistic.this.getOnClickListenerName(host)
                                    , SeamlessStatistic.this.getArgs(host));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-API-14 path. A CompoundButton is tracked through its checked-change listener; other
     * views are tracked only if they already have a click listener, read from the private
     * ListenerInfo object.
     */
    private void hookOnClickListener(View childView, final String className) {
        if (childView instanceof CompoundButton) {
            hookCheckedChangeListener((CompoundButton) childView, className);
        } else {
            try {
                if (mListenerInfoField == null)
                    mListenerInfoField = View.class.getDeclaredField("mListenerInfo");
                mListenerInfoField.setAccessible(true);
                Object object = mListenerInfoField.get(childView);
                if (object != null) {
                    // getField finds only public fields, so the lookup succeeds only while
                    // mOnClickListener is public on the ListenerInfo class.
                    Field mOnClickListenerField = object.getClass().getField("mOnClickListener");
                    View.OnClickListener listener = (View.OnClickListener) mOnClickListenerField.get(object);
                    if (listener != null && (!(listener instanceof StatisticOnClickListener))) {
                        childView.setOnClickListener(new StatisticOnClickListener(listener) {
                            @Override
                            public void sendStatisticEvent(View host, int eventType) {
                                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                                    SeamlessStatistic.this.controlClick(SeamlessStatistic.this.getPageName(className)
                                            , SeamlessStatistic.this.getOnClickListenerName(host)
                                            , SeamlessStatistic.this.getArgs(host));
                                }
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same pattern for checked changes: an existing listener that is not already a
     * StatisticOnCheckedChangeListener is wrapped, with the original passed in; a null listener
     * leaves the button untracked.
     */
    private void hookCheckedChangeListener(CompoundButton childView, final String className) {
        try {
            if (mOnCheckedChangeListenerField == null)
                mOnCheckedChangeListenerField = CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
            mOnCheckedChangeListenerField.setAccessible(true);
            CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) mOnCheckedChangeListenerField.get(childView);
            if (listener != null && (!(listener instanceof StatisticOnCheckedChangeListener))) {
                childView.setOnCheckedChangeListener(new StatisticOnCheckedChangeListener(listener) {
                    @Override
                    public void sendStatisticEvent(View host, int eventType) {
                        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                            SeamlessStatistic.this.controlClick(SeamlessStatistic.this.getPageName(className)
                                    , SeamlessStatistic.this.getOnClickListenerName(host)
                                    , SeamlessStatistic.this.getArgs(host));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the group's existing hierarchy-change listener, unless it is already a
     * StatisticOnHierarchyChangeListener, giving the wrapper this instance and the context. The
     * group itself is then hooked as a view.
     */
    private void hookOnHierarchyChangeListener(ViewGroup viewGroup, final Context context) {
        mOnHierarchyChangeListenerField.setAccessible(true);
        try {
            ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener =
                    (ViewGroup.OnHierarchyChangeListener) mOnHierarchyChangeListenerField.get(viewGroup);
            if (mOnHierarchyChangeListener == null || (!(mOnHierarchyChangeListener instanceof StatisticOnHierarchyChangeListener))) {
                viewGroup.setOnHierarchyChangeListener(new StatisticOnHierarchyChangeListener(
                        mOnHierarchyChangeListener,
                        this,
                        context) {
                    @Override
                    public String getPageClassName() {
                        return SeamlessStatistic.this.getPageClassName(context);
                    }
                });
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        hookChildView(viewGroup, getPageClassName(context));
    }


    /**
     * The page key is the context's fully qualified class name, the form getPageName looks up.
     */
    public String getPageClassName(Context context) {
        return context.getClass().getName();
    }

    /**
     * Null when no PageMapping is registered for that class name.
     */
    public String getPageName(String pageClassName) {
        PageMapping pageMapping = statisticMapping.get(pageClassName);
        return pageMapping != null ? pageMapping.getName() : null;
    }

    /**
     * Looked up by the view's context class and id. Without a mapping, the id's resource name is
     * used, or null if the view has no id.
     */
    public String getOnClickListenerName(View view) {
        IdMapping idMapping = statisticMapping.get(view.getContext().getClass(), view.getId());
        if (idMapping == null && view.getId() == View.NO_ID) return null;
        return (idMapping != null) ? idMapping.getName(view) : view.getResources().getResourceName(view.getId());
    }

    /**
     * Extra click arguments come only from an IdMapping for the view's context class and id;
     * otherwise the result is null.
     */
    public String getArgs(View view) {
        IdMapping idMapping = statisticMapping.get(view.getContext().getClass(), view.getId());
        return (idMapping != null) ? idMapping.getArgs(view) : null;
    }

    /**
     * Every click is reported as CT.Button, and a null args is sent as the empty string.
     */
    public void controlClick(String pageName, String controlId, String args) {
        TBS.Adv.ctrlClicked(CT.Button, controlId, args == null ? "" : args);
    }

    /**
     * Uses the object's class name as the page name; an activity instance, for example, gives its
     * fully qualified class name.
     */
    public void controlClick(Object o, String controlId, String args) {
        controlClick(o.getClass().getName(), controlId, args);
    }

    /**
     * -----------------------------页面生命周期-------------------------------
     */
    public void enterPage(String pageName) {
        // createPage is empty here and runs before TBS is told the page was entered.
        createPage(pageName);
        enterWithPageName(pageName);
    }

    void createPage(String pageName) {
    }

    void enterWithPageName(String pageName) {
        // The page name is passed as both TBS arguments.
        TBS.Page.enterWithPageName(pageName, pageName);
    }

    public void leavePage(String pageName) {
        TBS.Page.leave(pageName);
    }

    public void destroyPage(String pageName) {
    }

    /**
     * -----------------------------释放资源-------------------------------
     */
    public void release() {
        // Counterpart to the TBS.init() call in initTBs.
        TBS.uninit();
    }
}
