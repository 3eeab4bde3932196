/*
 * Binds a CardBean1012 to a card layout and handles its clicks. setData only stores the bean, so
 * fillView must run after it; fillView copies texts into the annotated views, loads the left icon
 * and registers this view as click listener on the pond label and the root. onClick logs a
 * tracking event on every click. It then opens the pond screen when the pond label was tapped, and
 * a subject URL for any other view when the topic id is positive.
 */
package com.taobao.fleamarket.card.view.card1012;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.function.nav.UrlRouter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.ViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1012_main)
public class CardView1012 extends IViewGroup<CardBean1012> {

    @XView(R.id.tvFrom)
    private FishTextView tvFrom;
    @XView(R.id.tvNums)
    private FishTextView tvNums;
    @XView(R.id.title)
    private FishTextView title;
    @XView(R.id.title2)
    private FishTextView title2;
    @XView(R.id.yellowSquare)
    private FishNetworkImageView yellowSquare;

    public CardView1012(Context context) {
        super(context);
    }

    public CardView1012(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1012(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until setData is called; fillView then changes nothing, while onClick still logs its
     * event.
     */
    private CardBean1012 data;

    @Override
    public void setData(CardBean1012 object) {
        this.data = object;
    }

    @Override
    public void fillView() {
        // Each view is checked for null because a layout lacking that id leaves the annotated
        // field unset.
        if (data != null) {
            if (title != null) {
                title.setText(data.title);
            }
            if (title2 != null) {
                title2.setText(data.content);
            }
            if (tvFrom != null) {
                tvFrom.setText(data.poolName);
                tvFrom.setOnClickListener(CardView1012.this);
            }
            // A null bottomDesc leaves tvNums with whatever text it already showed.
            if (tvNums != null && data.bottomDesc != null) {
                tvNums.setText(data.bottomDesc);
            }
            rootView.setOnClickListener(this);
            ViewUtil.fitText(title);
            if(yellowSquare != null && data.leftIcon != null){
                // A missing "picUrl" key turns into the text "null" through String.valueOf rather
                // than a null URL.
                yellowSquare.setImageUrl(String.valueOf(data.leftIcon.get("picUrl")));
                try {
                    // A missing or non-numeric "aspectRatio" makes parseFloat throw; the catch
                    // keeps the icon's URL and leaves its ratio unchanged.
                    yellowSquare.setAspectRatio(Float.parseFloat(String.valueOf(data.leftIcon.get("aspectRatio"))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With a map this becomes something like "trackParams={src=home}"; without one the value
        // after "=" stays empty.
        String trackParams = "trackParams=";

        if (data != null && data.trackParams != null) {
            trackParams += data.trackParams.toString();
        }

        // The event name carries the card's position, e.g. position 3 gives "Card3".
        TbsUtil.trackButtonClickWithArgs(getContext(), "Card" + getPosition(), new String[]{trackParams,  "typeid=1012"});
        // Only the pond label goes to the pond screen; clicks on the root or any other view take
        // the subject branch.
        if (v.getId() == R.id.tvFrom) {
            if (data != null && data.poolId != null) {
                PondActivity.openPond(getContext(), String.valueOf(data.poolId));
            }

        } else {
            if (data != null && data.topicId != null && data.topicId > 0) {
                UrlRouter.openUrl(getContext(), "fleamarket://subject?subjectId=" + data.topicId + "&fishPoolId=" + data.poolId);
            }
        }
    }

}
