// Stand-in for the payment SDK: a button of a payment window dialog and the action it runs (a
// FlybirdActionType).
package com.alipay.android.app.flybird.ui.data;

public class FlybirdDialogButton {
    public String text;
    public Object action;
}
