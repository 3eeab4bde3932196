/*
 * Popup content that lists one menu's submenu entries as a vertical column of text rows separated
 * by 1px lines and forwards a tapped entry to the listener. The rows are rebuilt from scratch on
 * each setMenuDO call; the fillView call in init does nothing, since no menu is set during
 * construction. The click handlers read onMenuClickListener at tap time, so a listener set after
 * setMenuDO still receives clicks.
 */
package com.taobao.fleamarket.im.swindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.im.swindow.bean.MenuDO;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class SubMenuView extends FrameLayout {

    @XView(R.id.submenu_layout)
    private LinearLayout submenuLayout;
    private MenuDO mMenuDO;
    private ServiceWindowView.OnMenuClickListener onMenuClickListener;


    public SubMenuView(Context context) {
        super(context);
        init();
    }

    public SubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_submenu_view, null);
        addView(view);
        XUtil.inject(this, view);
        fillView();
    }

    private void fillView(){
        // When the menu or its list is null it returns before clearing, so rows from the previous
        // menu stay in place.
        if(mMenuDO == null || submenuLayout == null || mMenuDO.submenuList == null){
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        submenuLayout.removeAllViews();
        for (int i=0;i<mMenuDO.submenuList.size();i++){
            // Dividers go only between rows, so n entries add n-1 lines.
            if(i > 0) {
                TextView lineView = new TextView(getContext());
                lineView.setBackgroundResource(R.color.L1);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                submenuLayout.addView(lineView, lp);
            }
            // Captured per iteration so each handler forwards its own entry.
            final MenuDO menuDO = mMenuDO.submenuList.get(i);
            FishTextView fishTextView = new FishTextView(getContext());
            fishTextView.setText(menuDO.menuName);
            fishTextView.setTextAppearance(getContext(),R.style.Widget_FishTextView_T2CG0);
            // setPadding takes raw pixels, so this spacing does not scale with density.
            fishTextView.setPadding(24,24,24,24);
            submenuLayout.addView(fishTextView);
            fishTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMenuClickListener != null){
                        onMenuClickListener.onClickMenu(menuDO);
                    }
                }
            });
        }
    }

    public void setMenuDO(MenuDO menuDO) {
        this.mMenuDO = menuDO;
        fillView();
    }

    public void setOnMenuClickListener(ServiceWindowView.OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }
}
