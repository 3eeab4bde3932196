package com.taobao.fleamarket.activity.person.tradestatue;

import android.widget.TextView;

/**
 * The display of one trade status: its text, and its first button, which a status may change
 * after the common set-up.
 */
public abstract class EasyState extends EasyStatusInterface {

    public abstract EasyState updateText(TextView view, boolean item);

    /** The common set-up: the first action of this side on the button. */
    public EasyState updateFirstButton(TextView view, AdapterType type, boolean item) {
        super.showFirstButtonStatue(view, type, item);
        return this;
    }

    @Override
    public EasyStatusInterface showItemStatueDes(TextView statusView, boolean needObservateLogistic) {
        return updateText(statusView, needObservateLogistic);
    }

    @Override
    public EasyStatusInterface showFirstButtonStatue(TextView firstButton, AdapterType type, boolean needObservateLogistic) {
        return updateFirstButton(firstButton, type, needObservateLogistic);
    }
}
