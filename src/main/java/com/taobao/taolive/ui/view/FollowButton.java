/*
 * A text button that follows or unfollows one account. updateFollowStatus sets the look and stores
 * the state as the view tag; a click reads that tag and sends the opposite request through a
 * lazily created FollowBusiness. On success the request listener applies the result with
 * updateFollowStatus, notifies the optional status listener and shows a toast. Failures only show
 * a toast and leave the button as it was.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taolive.TaoLiveResource.Drawables;
import com.taobao.taolive.TaoLiveResource.TaoLiveStrings;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.business.account.FollowBusiness;
import com.taobao.taolive.utils.TrackKeys;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FollowButton extends TextView implements View.OnClickListener {

    /**
     * Tag values for the two states; onClick picks the request from them.
     */
    private static final int TAG_FOLLOWED = 1000;
    private static final int TAG_UNFOLLOW = 1001;
    private String mAccountId;
    private int mAccountType;
    private FollowBusiness mFollowBusiness;
    private IOnFollowStatusChangeListener mFollowStatusChangeListener;

    public FollowButton(Context context) {
        super(context);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must be set before a click, since both requests send these values.
     */
    public void setAccountIdAndType(String accountId, int accountType) {
        mAccountId = accountId;
        mAccountType = accountType;
    }

    private void init() {
        // The button handles its own clicks; a later setOnClickListener from outside would replace
        // this and stop follow requests.
        setOnClickListener(this);
    }

    // request type 10 is follow, 20 is unfollow
    private IRemoteBaseListener followRequestListener = new IRemoteBaseListener() {

        @Override
        public void onSystemError(int apiType, MtopResponse response, Object handler) {
            if (apiType == FollowBusiness.TYPE_FOLLOW) {
                showToast(TaoLiveStrings.taolive_user_account_follow_fail);
            } else if (apiType == FollowBusiness.TYPE_UNFOLLOW) {
                showToast(TaoLiveStrings.taolive_user_account_unfollow_fail);
            }
        }

        @Override
        public void onSuccess(int apiType, MtopResponse response, BaseOutDo data, Object handler) {
            // Any type other than TYPE_FOLLOW is shown as not followed, both here and in the
            // listener call.
            updateFollowStatus(apiType == FollowBusiness.TYPE_FOLLOW);

            if (mFollowStatusChangeListener != null) {
                mFollowStatusChangeListener.onFollowStatusChange(apiType == FollowBusiness.TYPE_FOLLOW);
            }

            if (apiType == FollowBusiness.TYPE_FOLLOW) {
                showToast(TaoLiveStrings.taolive_user_account_follow_success);
            } else if (apiType == FollowBusiness.TYPE_UNFOLLOW) {
                showToast(TaoLiveStrings.taolive_user_account_unfollow_success);
            }
        }

        @Override
        public void onError(int apiType, MtopResponse response, Object handler) {
            if (apiType == FollowBusiness.TYPE_FOLLOW) {
                showToast(TaoLiveStrings.taolive_user_account_follow_fail);
            } else if (apiType == FollowBusiness.TYPE_UNFOLLOW) {
                showToast(TaoLiveStrings.taolive_user_account_unfollow_fail);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Created on the first click and reused, so every request reports back to
        // followRequestListener.
        if (mFollowBusiness == null) {
            mFollowBusiness = new FollowBusiness(followRequestListener);
        }
        // The tag is unboxed, so updateFollowStatus must have run before the first click. A tag
        // other than the two state values sends nothing.
        int tag = (Integer) v.getTag();
        if (tag == TAG_FOLLOWED) {
            mFollowBusiness.unfollow(mAccountId, mAccountType);
            //关注不成功也收
            TrackKeys.track(TrackKeys.UNFOLLOW, mAccountId, 2);
        } else if (tag == TAG_UNFOLLOW) {
            mFollowBusiness.follow(mAccountId, mAccountType);
            TrackKeys.track(TrackKeys.FOLLOW, mAccountId, 2);
        }
    }

    /**
     * Sets text, size, colour, background and tag together, so the visible state matches the
     * request the next click will send.
     */
    public void updateFollowStatus(boolean isFollow) {
        if (isFollow) {
            setText(TaoLiveStrings.taolive_follow_button_followed);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setTextColor(Color.parseColor("#999999"));
            setBackgroundDrawable(getResources().getDrawable(Drawables.taolive_follow_button_bg_followed));
            setTag(TAG_FOLLOWED);
        } else {
            setText(TaoLiveStrings.taolive_follow_button_unfollow);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setTextColor(Color.parseColor("#ff2851"));
            setBackgroundDrawable(getResources().getDrawable(Drawables.taolive_follow_button_bg_unfollow));
            setTag(TAG_UNFOLLOW);
        }
    }

    private void showToast(int resId) {
        String msg = getResources().getString(resId);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setOnFollowStatusChangeListener(IOnFollowStatusChangeListener listener) {
        mFollowStatusChangeListener = listener;
    }

    // 回传关注状态
    public interface IOnFollowStatusChangeListener {
        public void onFollowStatusChange(boolean hasFollowed);
    }

}
