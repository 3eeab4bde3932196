package com.taobao.fleamarket.message.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.StringUtil;

/**
 * Asks the user to confirm: shows an html warning with a confirm and a cancel button. The owner
 * sets what confirm does; cancel closes the dialog.
 */
public class WarnDialog extends Dialog {

    public final View confirmView;
    private final TextView warnView;

    public WarnDialog(Context context) {
        super(context);
        setContentView(R.layout.message_warn_dialog);
        warnView = (TextView) findViewById(R.id.warn_text);
        confirmView = findViewById(R.id.warn_confirm);
        findViewById(R.id.warn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(String warn) {
        warnView.setText(StringUtil.fromHtml(warn));
        show();
    }
}
