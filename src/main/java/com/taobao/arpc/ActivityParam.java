package com.taobao.arpc;

import java.io.Serializable;

/**
 * An activity a patch declares: its class name and theme.
 */
public class ActivityParam implements Serializable {
    private String name;
    private int theme;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}
