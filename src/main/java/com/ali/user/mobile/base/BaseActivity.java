package com.ali.user.mobile.base;

/** The account pages' base activity: dialogs, toasts and the soft keyboard of BaseFragmentActivity. */
public class BaseActivity extends BaseFragmentActivity {
}
