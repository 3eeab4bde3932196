/*
 * Builds a settings-style row with a large avatar icon, a title, an optional subtitle and share
 * label, and either an arrow or a button. The layout is inflated and the @XView fields are
 * injected once, in the constructor. After that, each setter changes one part of the row and
 * returns this, so a row is set up with chained calls such as icon(...).title(...).button(...).
 * The arrow and the button are shown one at a time: enableArrow and button each hide the other, so
 * the later call wins. subTitle also decides from tradeIncome whether the share label is shown.
 */
package com.taobao.fleamarket.activity.person.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.FlauntActivity;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * entry with big circle vertical centered icon
 * the click listener is set on both the entry and its button
 */
public class BigIconEntry extends LinearLayout {

    @XView(R.id.entry_icon)
    protected FishAvatarImageView mIcon;

    @XView(R.id.entry_title)
    protected TextView mTitle;

    @XView(R.id.entry_sub_title)
    protected TextView mSubTitle;
    @XView(R.id.ftShare)
    protected TextView ftShare;

    @XView(R.id.arrow)
    protected View mArrow;

    @XView(R.id.button)
    protected TextView mButton;


    public BigIconEntry(Context context) {
        super(context);
        initView(context);
    }

    public BigIconEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BigIconEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.entry_with_big_icon, this);
        XUtil.inject(this, this);
    }

    public BigIconEntry icon(int resId) {
        mIcon.setImage(resId);
        return this;
    }

    /**
     * Loads the avatar for a user id at the small-card size, while icon(int) sets a drawable
     * resource instead.
     */
    public BigIconEntry icon(String userId) {
        mIcon.setUserId(userId, ImageSize.FISH_SMALL_CARD);
        return this;
    }

    public BigIconEntry title(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * Shows the arrow and hides the button; button(String) does the reverse, so whichever is
     * called last decides what is shown.
     */
    public BigIconEntry enableArrow() {
        mArrow.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.GONE);
        return this;
    }

    public BigIconEntry button(String text) {
        mArrow.setVisibility(View.GONE);
        mButton.setText(text);
        mButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * An empty subtitle hides both the subtitle and the share label, whatever tradeIncome holds.
     * The share label appears only when tradeIncome parses above zero. For example, ("Sold 3",
     * "0") shows the subtitle without the label, and ("Sold 3", "120") shows both.
     */
    public BigIconEntry subTitle(String subTitle, String tradeIncome) {
        if(!StringUtil.isEmpty(subTitle)) {
            mSubTitle.setText(subTitle);
            mSubTitle.setVisibility(View.VISIBLE);
            if(StringUtil.toLong(tradeIncome) > 0) {
                ftShare.setVisibility(VISIBLE);
                // This listener replaces any earlier one on each positive-income call. On a tap it
                // logs a button event with the current nick, then opens FlauntActivity with
                // shareType "total".
                ftShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userNick = UserLoginInfo.getInstance().getNick();
                        TBS.a.a(CT.Button, "Sharing", "NickName=" + userNick);
                        Intent intent = new Intent(getContext(), FlauntActivity.class);
                        intent.putExtra("shareType", "total");
                        getContext().startActivity(intent);
                    }
                });
            } else {
                ftShare.setVisibility(GONE);
            }
        } else {
            mSubTitle.setVisibility(View.GONE);
            ftShare.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The same listener goes on the whole row and on the button, so a tap on either one runs the
     * same action.
     */
    public BigIconEntry click(OnClickListener listener) {
        setOnClickListener(listener);
        mButton.setOnClickListener(listener);
        return this;
    }


}
