package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ali.user.mobile.base.helper.ActivityHelper;
import com.ali.user.mobile.login.rds.RdsWrapper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;

/**
 * BaseFragment is a base class for fragments with UI elements, providing
 * dialog, toast and soft keyboard helpers
 */
@EFragment
public abstract class BaseFragment extends Fragment {

    /**
     * Parent Context
     */
    protected Activity attachedAtcitity;

    /**
     * The parent activity, if the parent activity is derived from BaseFragmentActivity
     */
    protected BaseFragmentActivity mAttachedActivity;

    protected ActivityHelper mActivityHelper;

    /**
     * System callback, will be invoked when the fragment is binded to activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.attachedAtcitity = activity;
        // Only a BaseFragmentActivity host is kept here; with any other host mAttachedActivity
        // stays null and the helpers below fall back to mActivityHelper.
        if (activity instanceof BaseFragmentActivity) {
            this.mAttachedActivity = (BaseFragmentActivity) activity;
        }
        // Created for every host, even one with its own helper, and released in onDestroy.
        mActivityHelper = new ActivityHelper(activity);
    }

    /**
     * AndroidAnnotations calls this after the layout is injected, so initPageViews can look up
     * views.
     */
    @AfterViews
    protected void afterViews() {
        initPageViews();
    }

    /**
     * Subclass init function, will be invoked after the layout instance is
     * injected
     */
    protected abstract void initPageViews();

    /**
     * Reports that the page shows for this account: pageInfo is where it came from, extraInfo
     * the page.
     */
    protected void onPage(String pageName, String pageInfo, String extraInfo) {
        RdsWrapper.initPage(getActivity(), pageName, pageInfo, extraInfo);
    }

    /**
     * Show a alert message dialog
     * @param title dialog title, set to null if not used
     * @param msg alert message string, set to null if not used
     * @param positiveActionLabel Positive button label, set to null if not
     *            used
     * @param positiveActionListener set to null if not used
     * @param negativeActionLabel Negative button label, set to null if not
     *            used
     * @param negativeActionListener set to null if not used
     */
    protected void alert(final String title, final String msg,
            final String positiveActionLabel, final DialogInterface.OnClickListener positiveActionListener,
            final String negativeActionLabel, final DialogInterface.OnClickListener negativeActionListener) {
        // The host's helper is preferred; the fragment's own helper is used only when the host is
        // not a BaseFragmentActivity.
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(title, msg, positiveActionLabel, positiveActionListener, negativeActionLabel,
                negativeActionListener);
        } else {
            mActivityHelper.alert(title, msg, positiveActionLabel, positiveActionListener, negativeActionLabel,
                negativeActionListener);
        }
    }

    /**
     * Show toast popup window
     * @param msg toast message
     * @param period toast duration
     */
    protected void toast(final String msg, final int period) {
        if (mAttachedActivity != null) {
            mAttachedActivity.toast(msg, period);
        } else {
            mActivityHelper.toast(msg, period);
        }
    }

    /**
     * Show progress dialog with a message
     * @param msg
     */
    protected void showProgress(final String msg) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(msg);
        } else {
            mActivityHelper.showProgress(msg);
        }
    }

    /**
     * Dismiss the current progressDialog
     */
    protected void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgress();
        } else {
            mActivityHelper.dismissProgress();
        }
    }

    /**
     * Make the keyboard on the specified view be open
     * @param view The view which keyboard is on, should be the EditText
     */
    protected void showInputMethodPannel(final View view) {
        // A BaseFragmentActivity host waits for window focus; any other host gets a fixed 600 ms
        // delay instead, with no focus check.
        if (mAttachedActivity != null) {
            mAttachedActivity.showInputMethodPanel(view);
        } else {
            attachedAtcitity.getWindow().getDecorView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Focus is requested first so the soft keyboard attaches to this view.
                    view.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) attachedAtcitity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(view, 0);
                }

            }, 600);
        }
    }

    /**
     * close the keyobard
     */
    protected void closeInputMethod(View view) {
        // Needs attachedAtcitity, so call only while attached. HIDE_NOT_ALWAYS leaves a keyboard
        // that was opened with SHOW_FORCED on screen.
        InputMethodManager mgr = (InputMethodManager) attachedAtcitity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * System callback, will be invoked when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Releases the fragment's helper before the platform teardown; the helper exists only if
        // onAttach ran.
        mActivityHelper.finish();
        super.onDestroy();
    }
}
