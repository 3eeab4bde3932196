/*
 * Holds one MenuDO and shows its menuName as text; hasSubMenu reports whether that MenuDO carries
 * a non-empty submenuList.
 */
package com.taobao.fleamarket.im.swindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.fleamarket.im.swindow.bean.MenuDO;

/**
 * One entry of the service-window menu bar, showing the entry's name.
 */
public class MenuView extends TextView {

    private MenuDO menuDO;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuDo(MenuDO menuDO) {
        this.menuDO = menuDO;
        // A null MenuDO clears the text rather than failing, and getMenuDO then returns null.
        setText(menuDO == null ? "" : menuDO.menuName);
    }

    public MenuDO getMenuDO() {
        return menuDO;
    }

    public boolean hasSubMenu() {
        // False for a null MenuDO, a null submenuList or an empty one.
        return menuDO != null && menuDO.submenuList != null && !menuDO.submenuList.isEmpty();
    }
}
