package com.taobao.login4android.thread;

import android.os.AsyncTask;
import android.util.Log;

/** An AsyncTask whose work (excuteTask) may throw; a throw is logged and gives a null result. */
public abstract class LoginAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public abstract Result excuteTask(Params... params) throws Exception;

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return excuteTask(params);
        } catch (Exception e) {
            Log.w("login.LoginAsyncTask", "task failed", e);
            return null;
        }
    }
}
