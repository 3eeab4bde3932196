package com.taobao.fleamarket.im.swindow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One menu entry of a service window: it opens menuUrl, or shows msgPayLoad as a card, or opens
 * its sub-menu.
 */
public class MenuDO implements Serializable {
    public String menuName;
    public String menuUrl;
    public MsgCardDO msgPayLoad;
    public List<MenuDO> submenuList;
}
