/*
 * Lets a long press on the detail text show a small copy button above the text and highlight the
 * whole text while the button is open. A long press builds the popup and applies the highlight.
 * Tapping the popup copies the text to the clipboard, shows a toast and dismisses the popup.
 * Dismissal, whether from the tap or a touch outside, clears the highlight through onDismiss.
 * mPopupWindow holds the popup from the latest long press, and the copy path relies on it.
 */
package com.taobao.fleamarket.detail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

public class ItemDetailContentTextView extends MultiImageTagTextView implements View.OnClickListener, View.OnLongClickListener, PopupWindow.OnDismissListener {

    /**
     * Optional prefix for the success toast; when it is empty, the toast shows only the fixed
     * success message.
     */
    private String mTextDesc;

    private PopupWindow mPopupWindow;

    public ItemDetailContentTextView(Context context) {
        super(context);
        init();
    }

    public ItemDetailContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setOnLongClickListener(this);
    }

    /**
     * Returns false, so the long click is reported as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        popUpCopyButton();
        setBackgroundSelected(true);
        return false;
    }

    public void setTextDesc(String textDesc) {
        mTextDesc = textDesc;
    }

    @Override
    public void onClick(View v) {
        copy();
    }

    @Override
    public void onDismiss() {
        setBackgroundSelected(false);
    }

    /**
     * A new PopupWindow is built on each long press and replaces the previous one in mPopupWindow.
     */
    @SuppressLint("InflateParams")
    private void popUpCopyButton() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.copy_button, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with outside touch lets a tap outside dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        popupView.setOnClickListener(this);
        mPopupWindow.setOnDismissListener(this);
        // The view is measured before it is shown so its size can be used to place it.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below this view, so the y offset moves it up by the view
        // height plus the popup height, then down by the padding. For example, a width of 600 and
        // a popup width of 200 give xOff 200; a height of 100, a popup height of 80 and a padding
        // of 10 give yOff -170.
        int xOff = getWidth() / 2 - popupView.getMeasuredWidth() / 2;
        int yOff = -getHeight() - popupView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.copy_button_padding_top_bottom);
        mPopupWindow.showAsDropDown(this, xOff, yOff);
    }

    @SuppressWarnings("deprecation")
    private void copy() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isSuccess;
        if (clipboardManager != null) {
            isSuccess = true;
            clipboardManager.setText(getText());
            refreshView();
        } else {
            isSuccess = false;
        }
        // Runs even when no clipboard service is found, so the popup is still dismissed.
        completeCopy(isSuccess);
    }

    private void completeCopy(boolean isSuccess) {
        if(isSuccess) {
            StringBuilder sb;
            if(StringUtil.isEmpty(mTextDesc))
                sb = new StringBuilder();
            else
                sb = new StringBuilder(mTextDesc);
            sb.append("复制成功");
            ToastUtil.showToast(getContext(), sb);
        }
        // Assumes the popup exists, which holds because this is reached only from a tap on that
        // popup; dismissing it fires onDismiss.
        mPopupWindow.dismiss();
    }
    
    private void setBackgroundSelected(boolean isSelect) {
        if (this.getText() != null) {
            String text = this.getText().toString();           
            if(isSelect) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(text);
                ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.black_ten_percent)), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // With image tags present, the highlighted text goes to refreshImageTag rather
                // than straight to setText.
                if(mImageTagList != null && mImageTagList.size() != 0) {
                    refreshImageTag(ssb);
                } else {
                    setText(ssb);
                }
            } else {
                refreshView();
            }

        }
    }
}
