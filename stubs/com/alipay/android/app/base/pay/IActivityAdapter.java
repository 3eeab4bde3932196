// Stand-in for the payment SDK: a screen's behaviour that a host activity hands its events to (each does nothing unless
// overridden).
package com.alipay.android.app.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class IActivityAdapter {
    public void oncreate(Bundle savedInstanceState, Activity activity) { }
    public void onResume() { }
    public void onStop() { }
    public boolean onBackPressed() { return false; }
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onDestroy() { }
    public void finish() { }
}
