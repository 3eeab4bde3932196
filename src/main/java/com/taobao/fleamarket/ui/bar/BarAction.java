package com.taobao.fleamarket.ui.bar;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Runs the actions of a title bar's buttons, known by their names.
 */
public abstract class BarAction {
    protected Context mContext;
    /** The names of the actions this bar offers. */
    protected List<String> mActions;

    public abstract void doAction(String name, HashMap<String, Object> parmas);
}
