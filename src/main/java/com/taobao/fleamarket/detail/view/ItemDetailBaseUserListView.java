/*
 * Shows the users attached to an item's detail page as a header, up to three user rows and an
 * optional "more" footer, all inside one LinearLayout. setData takes the item and its user list
 * from the bean, clears the container and rebuilds it through fillView, so each rebuild depends on
 * those two cached fields. The view handles all clicks from the header icon, chat buttons and
 * footer in its own onClick, which tells them apart by view id. A security-guide dialog is built
 * on the first icon tap and kept for later taps.
 */
package com.taobao.fleamarket.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.detail.bean.BaseUserListDo;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.helper.ActivityChecker;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.IntentUtil3;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

public class ItemDetailBaseUserListView extends BaseItemView implements View.OnClickListener, View.OnLongClickListener {
    private ItemDetailDO mItemDetailDo;
    private LinearLayout mBaseUserListView;
    public BaseUserListDo mBaseUserListDo;
    /**
     * Upper bound on rendered user rows; any further users can only be reached through the
     * footer's redirect URL.
     */
    private final static int SHOWSIZE = 3;
    /**
     * Built on the first showSecuGuide call and reused, so its text and image reflect the user
     * list held at that moment.
     */
    private AlertDialog mSecuGuide;

    public ItemDetailBaseUserListView(Context context) {
        super(context);
        init();
    }

    public ItemDetailBaseUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailBaseUserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // The layout is attached to this view; baseuser_listview must exist in it, or later
        // removeAllViews calls fail on a null container.
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_baseuser, this);
        mBaseUserListView = (LinearLayout) findViewById(R.id.baseuser_listview);
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        // When the bean holds no ItemDetailDO, the previously cached item and list are kept and
        // simply rendered again.
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof ItemDetailDO) {
            mItemDetailDo = (ItemDetailDO) itemDetailBean.itemBean;
            mBaseUserListDo = mItemDetailDo.baseUserList;
        }
        mBaseUserListView.removeAllViews();
        fillView();
    }

    public boolean isMyItem() {
        // The owner id is turned into a string before comparing, e.g. logged-in id "123" and item
        // userId 123 count as the same user.
        return UserLoginInfo.getInstance().isLogin() && StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(mItemDetailDo.userId));
    }

    public void fillView() {
        final LayoutInflater li = LayoutInflater.from(getContext());
        // Inflating with a root attaches the header and returns the container itself, so later
        // findViewById calls on headerView search the whole list.
        View headerView = li.inflate(R.layout.detail_baseuser_headerview, mBaseUserListView);
        if (mBaseUserListDo != null) {
            int userSize = mBaseUserListDo.total;
            String title = mBaseUserListDo.title;
            // The total is appended in brackets, e.g. title "Joined" with total 5 shows
            // "Joined(5)".
            String s = "(" + userSize + ")";
            ((TextView) headerView.findViewById(R.id.title)).setText(title + s);
            // The icon and its text are wired only when secuGuide is present; otherwise they keep
            // their layout defaults.
            if (mBaseUserListDo.secuGuide != null) {
                ((TextView) headerView.findViewById(R.id.secuIconText)).setText(mBaseUserListDo.secuGuide.secuIconText);
                ((TextView) headerView.findViewById(R.id.secuIconText)).setOnClickListener(this);
                FishNetworkImageView secuIcon = ((FishNetworkImageView) headerView.findViewById(R.id.secuIcon));
                secuIcon.setImageUrl(mBaseUserListDo.secuGuide.secuIcon);
                secuIcon.setVisibility(VISIBLE);
                secuIcon.setOnClickListener(this);
            }

            if(mItemDetailDo == null || mBaseUserListDo == null || mBaseUserListDo.users == null){
                return;
            }

            int showNum;
            // showNum is the smaller of the list size and SHOWSIZE: 7 users give 3 rows, 2 users
            // give 2.
            if (mBaseUserListDo.users.size() > SHOWSIZE) {
                showNum = SHOWSIZE;
            } else {
                showNum = mBaseUserListDo.users.size();
            }
            for (int i = 0; i < showNum; i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.detail_baseuser_item, null);
                BaseUserListDo.User user = mBaseUserListDo.users.get(i);

                ((FishAvatarImageView) itemView.findViewById(R.id.baseuser_icon)).setUserId(user.userId + "");

                ((TextView) itemView.findViewById(R.id.baseuser_name)).setText(user.userNick);
                // The chat button appears only for the logged-in owner of a sign-up or team-buy
                // item; its tag carries the user that onClick reads back.
                if (isMyItem() && (ActivityChecker.isSignUpActivity(mItemDetailDo.activityDO) || ActivityChecker.isTeamBuyActivity(mItemDetailDo.activityDO))) {
                    itemView.findViewById(R.id.talk).setOnClickListener(this);
                    View talk = itemView.findViewById(R.id.talk);
                    talk.setOnClickListener(this);
                    talk.setVisibility(View.VISIBLE);
                    talk.setTag(user);
                }
                // Width -1 is MATCH_PARENT; the row height comes from the baseuser_height
                // dimension.
                mBaseUserListView.addView(itemView, -1, (int) getContext().getResources().getDimension(R.dimen.baseuser_height));
                // The listener reads the user from the clicked view's tag, so the name and the
                // avatar can share it.
                OnClickListener l = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof BaseUserListDo.User) {
                            Intent intent = UserInfoActivity.createIntent(getContext(), ((BaseUserListDo.User) tag).userNick, ((BaseUserListDo.User) tag).userId + "");
                            getContext().startActivity(intent);
                            ArchiveTracker.trackClick(getContext(), "SignUpHeadPortrait");
                        }
                    }
                };
                View name = itemView.findViewById(R.id.baseuser_name);
                name.setTag(user);
                name.setOnClickListener(l);
                View icon = itemView.findViewById(R.id.baseuser_icon);
                icon.setTag(user);
                icon.setOnClickListener(l);
            }
            // The footer is added after the rows, and findViewById returns the first load_more in
            // the container.
            if (!StringUtil.isEmpty(mBaseUserListDo.moreRedirectUrl)) {
                li.inflate(R.layout.detail_baseuser_footerview, mBaseUserListView);
                mBaseUserListView.findViewById(R.id.load_more).setOnClickListener(this);
                mBaseUserListView.findViewById(R.id.load_more).setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the header icon, its text, the chat buttons and the footer all arrive here
        // and are routed by view id.
        if (v.getId() == R.id.secuIconText || v.getId() == R.id.secuIcon) {
            showSecuGuide();

        } else if (v.getId() == R.id.talk) {
            ArchiveTracker.trackClick(getContext(), "ChatHim");
            BaseUserListDo.User user = (BaseUserListDo.User) v.getTag();
            // The message subject pairs the current user with the tagged row's user for this item;
            // mItemDetailDo.id must be a decimal number, since Long.parseLong throws on anything
            // else.
            MessageSubject messageSubject = MessageSubject.createSendMessageSubject(MessageType.CHAT, UserLoginInfo.getInstance().getUserIdByLong(), user.userId,
                    Long.parseLong(mItemDetailDo.id));
            messageSubject.setPeerUserNick(user.userNick);
            final Intent intent = ChatActivity.createIntent(getContext(), messageSubject);
            // 需要登录时先登录，成功后再打开聊天
            if (IntentUtil3.needLogin(intent))
                LoginHelper.login(new LoginCallback(getContext()) {
                    @Override
                    public void onSuccess() {
                        getContext().startActivity(intent);
                    }
                });
            else
                getContext().startActivity(intent);
        } else if (v.getId() == R.id.load_more) {
            ArchiveTracker.trackClick(getContext(), "More");
            NavigationHelper.navigate(getContext(), mBaseUserListDo.moreRedirectUrl);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void showSecuGuide() {
        if (mSecuGuide == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.secu_guide, null);
            mSecuGuide =
                    new AlertDialog.Builder(getContext()).setView(contentView).create();
            if (mBaseUserListDo != null && mBaseUserListDo.secuGuide != null) {
                ((FishNetworkImageView) contentView.findViewById(R.id.secuBody)).setImageUrl(mBaseUserListDo.secuGuide.secuBody);
                ((TextView) contentView.findViewById(R.id.secuTitle)).setText(mBaseUserListDo.secuGuide.secuTitle);
                ((TextView) contentView.findViewById(R.id.secuFoot)).setText(mBaseUserListDo.secuGuide.secuFoot);
            }
            contentView.findViewById(R.id.secuFoot).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the guide footer clicks the view with id offer in this window's view
                    // tree, then closes the dialog if it is still open.
                    getRootView().findViewById(R.id.offer).performClick();
                    if (mSecuGuide != null && mSecuGuide.isShowing())
                        mSecuGuide.cancel();
                }
            });
            contentView.findViewById(R.id.secuClose).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSecuGuide.cancel();
                }
            });
        }
        mSecuGuide.show();
    }
}
