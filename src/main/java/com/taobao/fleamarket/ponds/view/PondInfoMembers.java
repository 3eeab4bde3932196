/*
 * Shows a pond's member strip: a follower count line, an avatar row, and a flipper that scrolls
 * the pond's comment lines. setPondInfo stores the pond and refreshes these views. The click
 * handler set up in initView reads that stored pond and the PondAction given through
 * setPondAction. A tap opens the chat screen for a logged-in member, shows a join prompt to a
 * logged-in non-member, and starts login for anyone else.
 */
package com.taobao.fleamarket.ponds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.ponds.PondAction;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class PondInfoMembers extends LinearLayout {

    @XView(R.id.pond_avatar_view)
    protected PondPeopleAvatarListView mPondPeopleAvaView;

    @XView(R.id.pond_people_num)
    protected TextView mPeopleNum;

    @XView(R.id.pond_people_list_view)
    protected View mPonePeopleListView;

    private FishPondInfo mFishPondInfo;

    private PondAction mPondAction;

    public PondInfoMembers(Context context) {
        super(context);
        initView(context);
    }

    public PondInfoMembers(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PondInfoMembers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pond_info_members, this);
        XUtil.inject(this, this);

        mPonePeopleListView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps made before setPondInfo has run do nothing.
                if (mFishPondInfo != null) {
                    if (UserLoginInfo.getInstance().isLogin()) {
                        if (mFishPondInfo.isAlreadyLike) {
                            PondsChatActivity.startActivity(getContext(), mFishPondInfo);
                        } else {
                            // The positive button calls join on the PondAction, if one was set,
                            // and then closes the dialog; the negative button only dismisses it.
                            new AlertDialog.Builder(getContext())
                                    .setMessage("\t\t\t\t\t\t您还不是此鱼塘的塘民\n加入鱼塘才能和大家一起聊天哦!")
                                    .setPositiveButton("加入", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mPondAction != null) {
                                        mPondAction.join();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                        }
                    } else {
                        // After a successful login the pond info is refreshed only when the
                        // hosting context is a PondActivity; in any other context nothing more
                        // happens.
                        LoginHelper.login(new LoginCallback(getContext()) {
                            @Override
                            public void onSuccess() {
                                if (PondInfoMembers.this.getContext() instanceof PondActivity) {
                                    ((PondActivity)PondInfoMembers.this.getContext()).refreshPondInfo();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void setPondAction(PondAction pondAction) {
        mPondAction = pondAction;
    }

    public void setPondInfo(FishPondInfo fishPondInfo) {
        mFishPondInfo = fishPondInfo;
        // fishPondInfo must not be null, because its fields are read here before any check.
        setPondPeopleInfo(fishPondInfo.followerIds, fishPondInfo.followerNum);
        ViewFlipper flipper = (ViewFlipper)findViewById(R.id.vf_pond_scroll_up);
        // Clearing the flipper first stops lines from an earlier call from piling up.
        flipper.removeAllViews();
        flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));

        // With no comments a single empty line is added, so the flipper still has one child and
        // does not flip.
        if (mFishPondInfo.listComment == null || mFishPondInfo.listComment.size() < 1) {
            TextView t = new TextView(getContext());
            t.setTextSize(12);
            t.setText("" + "");
            t.setSingleLine(true);
            flipper.addView(t);
        } else {
            for (String s : mFishPondInfo.listComment) {
                TextView t = new TextView(getContext());
                t.setTextSize(12);
                t.setText("" + s);
                t.setSingleLine(true);
                flipper.addView(t);
            }
        }
        // The count covers the lines added in this call. Flipping runs only with two or more.
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

    private void setPondPeopleInfo(List<String> followerIds, String followerNum) {
        // A null or empty id list, or a blank count, shows the welcome text and leaves any avatars
        // from an earlier load in place. Otherwise, three ids with count "25" show "25" plus the
        // chat suffix and load those three avatars.
        if (followerIds == null || followerIds.size() < 1
                || StringUtil.isBlank(followerNum)) {
            mPeopleNum.setText("闲鱼欢迎你");
        } else {
            mPeopleNum.setText(followerNum + "人正在聊");
            mPondPeopleAvaView.loadAvatar(followerIds);
        }
    }


}
