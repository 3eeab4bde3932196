/*
 * Serializable holder for one theme: its id, name, picture, count strings, publish prompts, link
 * and two ordering indexes.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager;

import java.io.Serializable;

public class ThemeInfo  implements Serializable{
    public Long themeTabId;
    public String name;
    public String pictUrl;
    public String themeItemCount;
    public String themeBrowserCount;
    public String serverTime;
    public String publishItemPromptContent;
    public String publishItemPromptTitle;
    public String link;
    public String introduce;
    public Integer index;
    public Integer homeIndex;
    public String userNicks;
}
