package com.ali.user.mobile.login.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ali.user.mobile.ui.resource.ResourceIds.ViewIds;

import java.util.List;

/**
 * The accounts that signed in before, as the drop-down of the account input. Each row carries its
 * account as tag; a tap picks it, a long press offers to forget it.
 */
public class LoginHistoryAdapter<T> extends ArrayAdapter<T> {
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    public LoginHistoryAdapter(Context context, View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener, List<T> history) {
        super(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        if (history != null) {
            addAll(history);
        }
    }

    /** The list after an account was forgotten. */
    public void afterDeleteHistory(List<T> history) {
        setNotifyOnChange(false);
        clear();
        if (history != null) {
            addAll(history);
        }
        setNotifyOnChange(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setId(ViewIds.name);
        row.setTag(getItem(position));
        row.setOnClickListener(clickListener);
        row.setOnLongClickListener(longClickListener);
        return row;
    }
}
