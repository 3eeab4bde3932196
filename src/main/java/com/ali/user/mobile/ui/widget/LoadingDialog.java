/*
 * A progress dialog with its own layout, whose message and spinner visibility are stored by
 * setters before showing and applied once onCreate has built the views. onCreate inflates the
 * layout, looks up the bar and text view, then copies the stored message, visibility and
 * indeterminate flag onto them.
 */
package com.ali.user.mobile.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.user.mobile.resource.ids.ResourceIds;

/**
 * 默认进度条
 * 
 */
public class LoadingDialog extends ProgressDialog {

    private ProgressBar progressBar;
    private TextView    messageView;
    private boolean     progressVisible;
    private boolean     indeterminate;
    private CharSequence    message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.progress_dialog);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        messageView = (TextView) findViewById(ResourceIds.ViewIds.message);
        // This must follow both findViewById calls because updateViews dereferences both views.
        updateViews();
        // This replays any flag saved before creation; progressBar is now set, so the value goes
        // straight to the bar.
        setIndeterminate(indeterminate);
    }

    private void updateViews() {
        messageView.setText(message);
        // A null or empty message hides the text view, leaving only the spinner.
        if (message == null || "".equals(message)) {
            messageView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(progressVisible ? View.VISIBLE
                                                  : View.GONE);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setProgressVisiable(boolean progressVisiable) {
        this.progressVisible = progressVisiable;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        // Before onCreate the bar is still null, so the value waits in the field.
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }
}
