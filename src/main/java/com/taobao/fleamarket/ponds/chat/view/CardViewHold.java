/*
 * Binds a card message into an inflated card layout for either side of the chat. init injects the
 * annotated views and keeps the root view. initData then sets the title, content, icon and tap
 * action from the bean's cardBean.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class CardViewHold {
    @XView(R.id.pond_chat_card_content)
    protected FishTextView cardContent;
    @XView(R.id.pond_chat_card_title)
    protected FishTextView cardTitle;
    @XView(R.id.pond_chat_card_avatar_icon)
    protected FishAvatarImageView cardAvatarIcon;
    @XView(R.id.pond_chat_card_img_icon)
    protected FishNetworkImageView cardImgIcon;

    /**
     * This must be called before initData, because until then mView is null and initData does
     * nothing.
     */
    public void init(View view) {
        XUtil.inject(this, view);
        mView = view;
    }

    private View mView;

    protected void initData(final PondsChatBean pondsChatBean) {
        // A null cardTitle is taken as a sign that injection found no views; the other views are
        // not checked.
        if (mView == null || pondsChatBean == null || pondsChatBean.cardBean == null||cardTitle==null) {
            return;
        }
        cardTitle.setText(pondsChatBean.cardBean.cardTitle);
        cardContent.setText(pondsChatBean.cardBean.cardContent);
        // types 0 and 2 show a user avatar, type 1 shows the notice icon
        if (pondsChatBean.cardBean.cardType == 0 || pondsChatBean.cardBean.cardType == 2) {
            cardImgIcon.setVisibility(View.GONE);
            cardAvatarIcon.setVisibility(View.VISIBLE);
            cardAvatarIcon.setUserId(pondsChatBean.cardBean.subUserId);
        } else if (pondsChatBean.cardBean.cardType == 1) {
            cardImgIcon.setVisibility(View.VISIBLE);
            cardAvatarIcon.setVisibility(View.GONE);
            // Type 1 only sets a placeholder image and loads no URL into the icon. Other card
            // types change the visibility of neither icon.
            cardImgIcon.getHierarchy().setPlaceholderImage(R.drawable.pond_chat_notice);
        }
        // The whole card is the tap target. Types 0 and 2 open the sub user's profile. Every other
        // type opens jumpUrl in the web view with an empty title, and does nothing if jumpUrl is
        // empty.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pondsChatBean.cardBean.cardType == 0 || pondsChatBean.cardBean.cardType == 2) {
                    mView.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(), pondsChatBean.cardBean.subUserNick, pondsChatBean.cardBean.subUserId));
                } else {
                    if (!StringUtil.isEmpty(pondsChatBean.cardBean.jumpUrl)) {
                        WebHybridLauncher.startWithTitle(mView.getContext(), pondsChatBean.cardBean.jumpUrl, "");
                    }
                }
            }
        });
    }
}
