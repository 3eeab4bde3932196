/*
 * Android view that switches between a chat panel and a service panel holding a row of menu
 * buttons. A menu tap either opens a popup of submenu items or goes straight to the registered
 * OnMenuClickListener. Construction inflates the layout, injects the annotated fields and wires
 * the two toggle buttons. The menu row is built only when menu data arrives through setMenuDo, and
 * only once. The popup and its SubMenuView are created on the first submenu tap and reused,
 * refilled with the tapped menu's items each time. onLayout compares the bottom edge with the
 * screen height to report whether the soft keyboard is up.
 */
package com.taobao.fleamarket.im.swindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.ChatWindowView;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.im.swindow.bean.MenuDO;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

public class ServiceWindowView extends FrameLayout {
    @XView(R.id.im_open_chat_window)
    private View openChatView;
    /**
     * Not injected: it is looked up inside chatWindowView, so tapping it leaves the chat panel.
     */
    private View openServiceView;

    @XView(R.id.service_window)
    private View serviceWindowView;
    @XView(R.id.chat_window)
    private ChatWindowView chatWindowView;

    @XView(R.id.menu_layout)
    private LinearLayout menuLayout;

    /**
     * A non-empty list marks the menu row as built, and initMenuView returns early from then on.
     */
    private List<MenuView> menuViewList = new ArrayList<MenuView>();
    private ChatWindowView.OnChatWindowClickListener onChatWindowClickListener;
    private List<MenuDO> mMenuDos;
    private OnMenuClickListener onMenuClickListener;
    private SubMenuView subMenuView;
    private PopupWindow subMenuViewPopupWindow;

    public ServiceWindowView(Context context) {
        super(context);
        initView();
    }
    public ServiceWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public ServiceWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's layout attributes are dropped and addView
        // applies FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_service_window, null);
        addView(view);
        // The click setup below dereferences the @XView fields, so injection has to happen first.
        XUtil.inject(this, view);
        openChatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatWindowView.setVisibility(VISIBLE);
                serviceWindowView.setVisibility(GONE);
                hideSubMenu();
                ArchiveTracker.track(getContext(), "Change2Chat");
            }
        });
        openServiceView = chatWindowView.findViewById(R.id.im_open_service_window);
        openServiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatWindowView.setVisibility(GONE);
                serviceWindowView.setVisibility(VISIBLE);
                chatWindowView.hideSoftKeyBoard();
                ArchiveTracker.track(getContext(), "Change2Service");
            }
        });
        // Both calls do nothing during construction because mMenuDos and onChatWindowClickListener
        // are still null; they take effect when called again from setMenuDo and
        // setOnChatWindowClickListener.
        initMenuView();
        setListener();
    }

    private void initMenuView( ){
        // A second setMenuDo call with different data still replaces mMenuDos but leaves the
        // existing buttons unchanged.
        if(mMenuDos == null || serviceWindowView == null || menuViewList.size() > 0){
            return;
        }
        // Receiving menu data switches the view to the service panel and reveals the toggle back
        // to it.
        openServiceView.setVisibility(VISIBLE);
        chatWindowView.setVisibility(GONE);
        serviceWindowView.setVisibility(VISIBLE);
        int height = chatWindowView.getChatContentViewMeasureHeight();
        int _height = DisplayUtil.dp2px(getContext(),50);
        // The chat content height is only adopted inside the open range of one to two times 50dp:
        // at density 2 that is 100 to 200px, so 150 sets the row to 150px, while 0 or 220 keeps
        // the layout's height.
        if(height > 0 && height > _height && height < _height * 2){
            ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
            if(lp != null){
                lp.height = height;
                menuLayout.setLayoutParams(lp);
            }
        }

        for (final MenuDO menuDO:mMenuDos) {
            //分隔线
            TextView lineView = new TextView(getContext());
            lineView.setBackgroundResource(R.color.L1);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1,ViewGroup.LayoutParams.MATCH_PARENT);
            menuLayout.addView(lineView,lp);
            //菜单
            final MenuView view = (MenuView)LayoutInflater.from(getContext()).inflate(R.layout.im_menu,null);
            // Weight 1 makes all buttons share the row width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT ,1);
            menuLayout.addView(view,layoutParams);
            view.setMenuDo(menuDO);
            menuViewList.add(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMenuView(view);
                }
            });

        }
    }

    /**
     * The tap is tracked in both branches; with a submenu, the outer listener only hears about it
     * once a submenu item is tapped.
     */
    private void onClickMenuView(MenuView menuView){
        if(menuView.hasSubMenu()){
            showSubMenu(menuView);
        }else{
            hideSubMenu();
            if(onMenuClickListener != null){
                onMenuClickListener.onClickMenu(menuView.getMenuDO());
            }
        }
        if(menuView.getMenuDO() != null){
            ArchiveTracker.track(getContext(), "Menu",new String[]{"topic=" + menuView.getMenuDO().menuName});
        }
    }

    /**
     * Any Throwable from dismissing is reported through trackError instead of propagating.
     */
    private void hideSubMenu(){
        try{
            if(subMenuViewPopupWindow != null && subMenuViewPopupWindow.isShowing()){
                subMenuViewPopupWindow.dismiss();
            }
        }catch (Throwable e){
            ArchiveTracker.trackError("SubMenu.hideSubMenu",e);
        }
    }

    private void initSubMenu(){
        // Sizes are fixed when the popup is first built: a 1080px screen with 3 menus gives 360px
        // width, and a 1920px screen gives 1536px height; non-positive screen sizes fall back to
        // 100dp and 500dp.
        if(subMenuViewPopupWindow == null) {
            subMenuView = (SubMenuView) LayoutInflater.from(getContext()).inflate(R.layout.im_submenu, null);
            int sw = DisplayUtil.getScreenWidth(getContext());
            if (mMenuDos != null && mMenuDos.size() > 0) {
                sw = sw / mMenuDos.size();
            }
            if (sw <= 0) {
                sw = DisplayUtil.dp2px(getContext(), 100);
            }
            int sh = DisplayUtil.getScreenHeight(getContext()) * 4 / 5;
            if (sh <= 0) {
                sh = DisplayUtil.dp2px(getContext(), 500);
            }
            subMenuViewPopupWindow = new PopupWindow(subMenuView, sw, sh);
        }
    }

    private void showSubMenu(MenuView menuView){
        initSubMenu();
        // Closes a popup left open by another button before anchoring it to this one.
        hideSubMenu();
        // The popup drops by half the gap between this view and the button: 300 and 120 give 180,
        // so an offset of 90; a gap of zero or less uses 4, so 2.
        int margetH = getHeight() - menuView.getHeight();
        if(margetH <= 0){
            margetH = 4;
        }
        subMenuViewPopupWindow.showAsDropDown(menuView,0,margetH/2);
        if(subMenuView != null){
            subMenuView.setMenuDO(menuView.getMenuDO());
            // The listener is replaced on every show; it closes the popup before forwarding the
            // chosen item.
            subMenuView.setOnMenuClickListener(new OnMenuClickListener() {
                @Override
                public void onClickMenu(MenuDO menuDO) {
                    hideSubMenu();
                    if(onMenuClickListener != null){
                        onMenuClickListener.onClickMenu(menuDO);
                    }
                }
            });
        }
    }

    //重置
    public void resetView(){
        hideSubMenu();
        if(chatWindowView != null){
            chatWindowView.hideSoftKeyBoard();
            chatWindowView.resetView();
        }
    }

    //导入菜单数据
    public void setMenuDo(List<MenuDO> menuDos) {
        // A null or empty list is ignored, so earlier menu data stays in place.
        if(menuDos != null && menuDos.size() > 0){
            mMenuDos=menuDos;
            initMenuView();
        }

    }

    private void setListener(){
        if(chatWindowView != null && onChatWindowClickListener != null){
            chatWindowView.setOnChatWindowClickListener(onChatWindowClickListener);
        }
    }
    public void setOnChatWindowClickListener(ChatWindowView.OnChatWindowClickListener onChatWindowClickListener) {
        this.onChatWindowClickListener = onChatWindowClickListener;
        setListener();
    }
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        // Read at tap time rather than passed on, so it can be set before or after the menu is
        // built.
        this.onMenuClickListener = onMenuClickListener;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With a 1920px screen, a bottom of 1100 leaves 820 > 100 and reports the keyboard shown;
        // 1900 leaves 20 and reports nothing; 1920 or more reports it hidden.
        if(changed && chatWindowView != null && onChatWindowClickListener != null){
            if(chatWindowView.getScreenHeight( ) > bottom){
                if(chatWindowView.getScreenHeight( ) - bottom > 100){
                    onChatWindowClickListener.isShowSoftKeyBoard(true);
                }
            }else{
                onChatWindowClickListener.isShowSoftKeyBoard(false);
            }
        }
    }

    public interface OnMenuClickListener{
        void onClickMenu(MenuDO menuDO);
    }
}
