/*
 * Displays an account header with an avatar, nickname, explanation, description and verified mark,
 * and optionally a type logo and a live status. The layout is inflated into this view itself, and
 * its children are looked up once in init. The setHeadViewContent overloads then fill them, hiding
 * each text view whose value is null or empty so it takes no space. The seven-argument overload
 * builds on the five-argument one and may then override the description's visibility. The status
 * text's visibility is controlled separately through enableStatus.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.uikit.feature.view.TImageView;

public class DarenHeadView extends RelativeLayout {

    private TextView  mDarenNick;
    private TextView  mDarenExplain;
    private TextView  mDarenDesc;
    private TextView  mStatus;
    private TImageView mHeadIcon;
    private TImageView mTypeLogo;
    private ImageView mVMark;

    /**
     * Constructors chain down to the three-argument one, so init runs exactly once whichever is
     * used.
     */
    public DarenHeadView(Context context) {
        this(context, null);
    }

    public DarenHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarenHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the children are added to this layout and view is this layout
        // itself.
        View view = inflater.inflate(TaoLiveResource.LayoutIds.taolive_daren_headview, this, true);
        mHeadIcon = (TImageView)view.findViewById(TaoLiveResource.Ids.taolive_daren_headview_headicon);
        mVMark = (ImageView) view
                .findViewById(TaoLiveResource.Ids.taolive_daren_headview_vmark);
        mDarenNick = (TextView)view.findViewById(TaoLiveResource.Ids.taolive_daren_headview_nick);
        mDarenExplain = (TextView)view.findViewById(TaoLiveResource.Ids.taolive_daren_headview_explain);
        mDarenDesc = (TextView)view.findViewById(TaoLiveResource.Ids.taolive_daren_headview_desc);
        mStatus = (TextView)view.findViewById(TaoLiveResource.Ids.taolive_daren_headview_status);
        mTypeLogo = (TImageView) view
                .findViewById(TaoLiveResource.Ids.taolive_daren_headview_type_logo);
    }

    /**
     * Fills the avatar, the texts and the V mark only. mTypeLogo and mStatus are not touched, so
     * whatever an earlier call of the seven-argument overload set on them stays.
     */
    public void setHeadViewContent(String accountAvatarUrl, String accountNick,
                                   String accountExplain, String accountDes,
                                   boolean isV) {
        // 设置头像
        IImageStrategy imageLoader = TaoLiveContext.getInstance().getImageStrategy();
        // The avatar is skipped silently when TaoLiveContext has no image strategy; the other
        // fields are still filled.
        if (imageLoader != null) {
            imageLoader.loadImage(mHeadIcon, accountAvatarUrl);
        }

        // 设置主播名称
        if (!TextUtils.isEmpty(accountNick)) {
            mDarenNick.setVisibility(VISIBLE);
            mDarenNick.setText(accountNick);
        } else {
            mDarenNick.setVisibility(GONE);
        }

        // 设置主播解释
        if (!TextUtils.isEmpty(accountExplain)) {
            mDarenExplain.setVisibility(VISIBLE);
            mDarenExplain.setText(accountExplain);
        } else {
            mDarenExplain.setVisibility(GONE);
        }

        // 设置主播描述
        if (!TextUtils.isEmpty(accountDes)) {
            mDarenDesc.setText(accountDes);
            mDarenDesc.setVisibility(VISIBLE);
        } else {
            mDarenDesc.setVisibility(GONE);
        }

        // 设置V标识
        mVMark.setVisibility(isV ? VISIBLE : GONE);
    }

    public void setHeadViewContent(String accountAvatarUrl, String accountNick,
            String accountExplain, String accountDes, String typeLogo,
            boolean isV, int status) {

        // The base fields are filled first, so the logo branch below can override the description
        // visibility chosen there.
        setHeadViewContent(accountAvatarUrl, accountNick, accountExplain, accountDes, isV);

        // 直播标识接口
        if (!TextUtils.isEmpty(typeLogo)) {
            // A type logo takes the description's place: the description is hidden even when
            // accountDes is non-empty.
            mTypeLogo.setVisibility(VISIBLE);
            mDarenDesc.setVisibility(GONE);
            IImageStrategy imageLoader = TaoLiveContext.getInstance().getImageStrategy();
            if (imageLoader != null) {
                imageLoader.loadImage(mTypeLogo, typeLogo);
            }
        } else {
            mTypeLogo.setVisibility(GONE);
            // Same rule as in the base overload: the description is shown only for non-empty text.
            if (!TextUtils.isEmpty(accountDes)) {
                mDarenDesc.setVisibility(VISIBLE);
            } else {
                mDarenDesc.setVisibility(GONE);
            }
        }

        // Only 0 counts as live, shown in red with the playing text. Any other value, including
        // negative ones, shows the leaving text in black.
        if (status == 0) {
            // setText with an int resolves a string resource id rather than printing the number.
            mStatus.setText(TaoLiveResource.TaoLiveStrings.taolive_account_status_playing);
            mStatus.setTextColor(getResources().getColor(TaoLiveResource.Colors.taolive_text_color_red));
        } else {
            mStatus.setText(TaoLiveResource.TaoLiveStrings.taolive_account_status_leaving);
            mStatus.setTextColor(getResources().getColor(TaoLiveResource.Colors.taolive_text_color_black));
        }
    }

    /**
     * Independent of setHeadViewContent, which never changes mStatus visibility, so the status
     * stays hidden or shown as last set here.
     */
    public void enableStatus(boolean enable) {
        if (enable) {
            mStatus.setVisibility(VISIBLE);
        } else {
            mStatus.setVisibility(GONE);
        }
    }

    public void pause() {
    }

    public void resume() {
    }
}
