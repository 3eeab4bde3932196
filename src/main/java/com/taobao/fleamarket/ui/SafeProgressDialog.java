/*
 * Extends ProgressDialog so that show, hide, dismiss and cancel each write a debug log line naming
 * the dialog's context before doing their normal work. When that context is a ContextWrapper, one
 * level is unwrapped to its base context for the log. The dialog's own behaviour is unchanged.
 */
package com.taobao.fleamarket.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

public class SafeProgressDialog extends ProgressDialog {
    private static final String TAG = "SafeProgressDialog";
    public SafeProgressDialog(Context context){
        super(context);
    }
    public SafeProgressDialog(Context context,int theme){
        super(context,theme);
    }

    @Override
    public void show(){
        Context curActivity = this.getContext();
        // Only one wrapper level is removed, so a base context that is itself a wrapper is logged
        // as it is.
        if(curActivity instanceof ContextWrapper){
            ContextWrapper wp = (ContextWrapper)curActivity;
            curActivity = wp.getBaseContext();
        }
        Log.d(TAG,"show context="+ curActivity+", curActivity="+curActivity);
        // The log line is written before the super call, so it appears even if the call then
        // fails.
        super.show();
    }
    @Override
    public void hide(){
    	Context curActivity = this.getContext();
        if(curActivity instanceof ContextWrapper){
            ContextWrapper wp = (ContextWrapper)curActivity;
            curActivity = wp.getBaseContext();
        }
        Log.d(TAG,"hide context="+ curActivity+", curActivity="+curActivity);
        super.hide();
    }
    @Override
    public void dismiss(){
        Context curActivity = this.getContext();
        if(curActivity instanceof ContextWrapper){
            ContextWrapper wp = (ContextWrapper)curActivity;
            curActivity = wp.getBaseContext();
        }
        Log.d(TAG,"dismiss context="+ curActivity+", curActivity="+curActivity);
        super.dismiss();
    }
    @Override
    public void cancel(){
    	Context curActivity = this.getContext();
        if(curActivity instanceof ContextWrapper){
            ContextWrapper wp = (ContextWrapper)curActivity;
            curActivity = wp.getBaseContext();
        }
        Log.d(TAG,"cancel context="+ curActivity+", curActivity="+curActivity);
        super.cancel();
    }
}
