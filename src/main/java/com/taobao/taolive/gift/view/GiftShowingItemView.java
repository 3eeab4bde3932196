/*
 * Shows one entry in the gift display: the sender's avatar and nick, the gift image, and a line
 * that combines the action and the gift name in two colors. The entry slides in from the left.
 * When that slide ends, a combo badge pops in with a scale animation if the bound model's combo is
 * above 1. show and hide set the visibility and a showing flag, and attaching or detaching the
 * view also starts the enter or exit animation.
 */
package com.taobao.taolive.gift.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.gift.viewmodel.GiftShowingModel;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.uikit.feature.view.TImageView;

public class GiftShowingItemView extends RelativeLayout {
    private LinearLayout llCombo;
    private TextView tvCombo;
    private TextView tvNick;
    private TextView tvDes;
    private ScaleAnimation comboAnim;
    private TImageView imgHead;
    private TImageView imgGift;

    private TranslateAnimation enterAnim;
    private AlphaAnimation exitAnim;

    /**
     * Action text used when the gift carries no action of its own.
     */
    private static final String defaultAction = "送了";

    public GiftShowingModel model;
    /**
     * Set only by show and hide, so it reflects the last of those two calls and not whether the
     * view is attached.
     */
    private boolean showing;

    public GiftShowingItemView(Context context) {
        super(context);
        init();
    }

    public GiftShowingItemView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        init();
    }

    private void init() {
        inflate(getContext(), TaoLiveResource.LayoutIds.taolive_gift_showing_item, this);
        imgHead = (TImageView) (findViewById(TaoLiveResource.Ids.img_user_head));
        tvNick = (TextView) findViewById(TaoLiveResource.Ids.tv_nick);
        imgGift = (TImageView) findViewById(TaoLiveResource.Ids.vs_gift);
        tvDes = (TextView) findViewById(TaoLiveResource.Ids.tv_des);

        llCombo = (LinearLayout) findViewById(TaoLiveResource.Ids.ll_combo);
        tvCombo = (TextView) findViewById(TaoLiveResource.Ids.tv_combo);

        // Starts one parent width to the left of the view's own position and ends at that
        // position, so the entry slides in across the parent over 300 ms.
        enterAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        enterAnim.setDuration(300);

        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The combo badge appears only after the slide finishes, using whichever model is
                // bound at that moment.
                if (model != null) {
                    showCombo(model.combo);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitAnim = new AlphaAnimation(1.0f, 0.0f);
        exitAnim.setDuration(300);

        // The badge starts 2.2 times as wide and 2.0 times as tall and shrinks to normal size,
        // pivoting at 30% of its width and half its height.
        comboAnim = new ScaleAnimation(2.2f, 1.0f, 2.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        comboAnim.setDuration(300);
        comboAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void bindData(GiftShowingModel data) {
        this.model = data;
        // A gift-less model hides the entry; bindData never sets it visible again, only show does.
        if (data.gift == null) {
            this.setVisibility(View.GONE);
            return;
        }
        IImageStrategy mUTAdapter = TaoLiveContext.getInstance().getImageStrategy();
        if (mUTAdapter != null) {
            mUTAdapter.loadImage(imgHead, data.headUrl);
            mUTAdapter.loadImage(imgGift, data.gift.animationImg);
        }
        tvNick.setText(data.nick);
        // An empty or null action falls back to the default text.
        String action = TextUtils.isEmpty(data.gift.action) ? defaultAction : data.gift.action;
        setDes(action, data.gift.name);
    }

    private void setDes(String action, String name) {
        // For action "sent" and name "Rose", des is "sent Rose": characters 0 to 4 are gray, and 4
        // to 9, which include the space, are red.
        String des = action + " " + name;
        // Concatenating with "" turns a null action into the text "null", so the length is never
        // taken on null.
        int actionLen = ("" + action).length();
        SpannableString highlightDes = new SpannableString(des);
        if (actionLen > 0) {
            highlightDes
                    .setSpan(new ForegroundColorSpan(GiftColors.COLOR_GRAY), 0, actionLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            highlightDes.setSpan(new ForegroundColorSpan(GiftColors.COLOR_RED), actionLen, des.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDes.setText(highlightDes);
        } else {
            tvDes.setText(des);
        }
    }

    public void showCombo(int combo) {
        if (tvCombo == null) {
            return;
        }
        // The badge text comes from model.combo rather than the argument, so a model must be bound
        // whenever combo is above 1.
        if (combo > 1) {
            llCombo.setVisibility(View.VISIBLE);
            tvCombo.setText("" + model.combo);
            llCombo.startAnimation(comboAnim);
        } else {
            llCombo.setVisibility(View.GONE);
        }
    }

    /**
     * The view goes GONE before the fade starts, and the badge is hidden so the next show begins
     * without it.
     */
    public void hide() {
        showing = false;
        this.setVisibility(View.GONE);
        startAnimation(exitAnim);
        llCombo.setVisibility(View.GONE);
    }

    public void show() {
        showing = true;
        this.setVisibility(View.VISIBLE);
        startAnimation(enterAnim);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach replays the slide-in, which in turn brings up the combo badge when the slide
        // ends.
        startAnimation(enterAnim);
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        // The fade is started just before the base class detaches the view.
        startAnimation(exitAnim);
        super.onDetachedFromWindow();
    }
}
