package com.taobao.module.statistic.app;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics name of a view id, and the view tags (by key) whose values go with its clicks.
 */
public class IdMapping {
    private final String name;
    private final List<Integer> argKeys = new ArrayList<Integer>();
    private int otherNameKey;

    public IdMapping(String name) {
        this.name = name;
    }

    public IdMapping addArg(int tagKey) {
        argKeys.add(tagKey);
        return this;
    }

    /** A view may carry its own name under a tag key; the view's tag then wins over this name. */
    public IdMapping otherName(int tagKey) {
        otherNameKey = tagKey;
        return this;
    }

    public String getName(View view) {
        Object other = otherNameKey == 0 || view == null ? null : view.getTag(otherNameKey);
        return other != null ? other.toString() : name;
    }

    /** The values of the arg tags that the view holds, joined by ','; null when none is set. */
    public String getArgs(View view) {
        StringBuilder args = new StringBuilder();
        for (int key : argKeys) {
            Object value = view.getTag(key);
            if (value != null) {
                if (args.length() > 0) {
                    args.append(',');
                }
                args.append(value);
            }
        }
        return args.length() == 0 ? null : args.toString();
    }
}
