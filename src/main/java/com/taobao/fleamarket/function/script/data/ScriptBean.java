package com.taobao.fleamarket.function.script.data;

import java.io.Serializable;

/** A scripted card: the url it is loaded from, its layout (xml) and its script. */
public class ScriptBean implements Serializable {
    public String url;
    public String xml;
    public String script;
}
