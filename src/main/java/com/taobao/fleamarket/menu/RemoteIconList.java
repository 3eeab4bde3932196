/*
 * Serializable holder of a default and a highlighted icon URL for each of four tabs, plus a navPic
 * string.
 */
package com.taobao.fleamarket.menu;

import java.io.Serializable;

public class RemoteIconList implements Serializable {

    public SelectableIcon tab1;
    public SelectableIcon tab2;
    public SelectableIcon tab3;
    public SelectableIcon tab4;
    public String navPic;

    public static class SelectableIcon implements Serializable {
        public String defaultUrl;
        public String highLightUrl;
    }

}
