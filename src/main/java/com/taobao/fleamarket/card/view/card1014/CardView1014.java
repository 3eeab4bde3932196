/*
 * Renders one advert card made of a head, body and bottom sub-view that all bind the same
 * CardBean1014. setData only stores the bean. fillView does nothing until both the bean and the
 * injected head view exist. Once they do, it records a tracking event, points each sub-view's
 * clicks at this card and passes the bean to all three parts. A click on a view with the
 * pop_dislike id opens a one-item dialog whose choice sends a dislike request for the card's page
 * name and ad space.
 */
package com.taobao.fleamarket.card.view.card1014;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.service.AdvertDislikeService;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.ut.mini.UTPageHitHelper;

import java.util.Map;

@XContentView(R.layout.card_1014_main)
public class CardView1014 extends IViewGroup<CardBean1014> {

    @XView(R.id.card_1014_head)
    private ItemHeadView itemHeadView;

    @XView(R.id.card_1014_body)
    private ItemBodyView itemBodyView;

    @XView(R.id.card_1014_bottom)
    private ItemBottomView itemBottomView;

    private CardBean1014 cardBean;

    /**
     * True until the first fillView that passes the null check; it limits the extra postInvalidate
     * to that first fill.
     */
    private boolean isFirst = true;

    /**
     * Shared callback for dislike requests; both onError and onSuccess are empty, so nothing here
     * reacts to the outcome.
     */
    private CallBack<DefaultResponseParameter> callBack = new CallBack<DefaultResponseParameter>(getContext()) {

        @Override
        public void onError(String code,String msg) {

        }

        @Override
        public void onSuccess(Map originData) {

        }
    };

    public CardView1014(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardView1014(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1014(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // Tells the base class which bean class this card binds.
        setDataBeanClazz(CardBean1014.class);
    }

    @Override
    public void fillView() {
        // The head view is injected from the layout and the bean arrives through setData. The body
        // and bottom views below are used without their own null checks.
        if (itemHeadView == null || cardBean == null) {
            return;
        }
        Map<String, String> trackParams = cardBean.trackParams;
        // Tracking only happens when the bean carries a trackCtrlName entry; a missing map or key
        // skips it.
        if (trackParams != null && trackParams.containsKey("trackCtrlName")) {
            String trackCtrlName = trackParams.get("trackCtrlName");
            // Strips a leading "Button-" (7 characters) so the prefix is not doubled below:
            // "Button-share" and "share" both end up recorded as pageName + "_Button-share".
            if (trackCtrlName != null && trackCtrlName.startsWith("Button-")) {
                trackCtrlName = trackCtrlName.substring(7);
            }
            String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            ArchiveTracker.record(19999,pageName + "_" + "Button-" + trackCtrlName);
        }
        // Clicks on any of the three parts are delivered to this card's onClick.
        itemHeadView.setOnClickListener(this);
        itemBodyView.setOnClickListener(this);
        itemBottomView.setOnClickListener(this);
        itemHeadView.bindingData(cardBean);
        itemBodyView.bindingData(cardBean);
        itemBottomView.bindingData(cardBean);
        // Forces one redraw on the first fill only; the flag stays false afterwards.
        if (isFirst) {
            postInvalidate();
            isFirst = false;
        }
    }

    @Override
    public void setData(CardBean1014 itemCardBean) {
        cardBean = itemCardBean;
    }

    @Override
    public void onClick(View view) {
        // Only the pop_dislike id is handled; clicks on any other id fall through and do nothing.
        switch(view.getId()){
            case R.id.pop_dislike:
                // Single-choice dialog with no title; picking the item, whatever its index, calls
                // sendDislike.
                String[] items = new String[] { "对此广告不感兴趣" };
                AlertDialogUtil.builderItemsSelect(getContext(), null, items, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String item, int which) {
                        sendDislike();
                    }
                });
                break;
        }
    }

    public void sendDislike() {
        // Needs a bound bean with a non-empty pageName, so setData must have run first; without a
        // page name no request is sent.
        if(!StringUtil.isNotEmpty(cardBean.pageName) || callBack == null) {
            return;
        }
        AdvertDislikeService.AdvertDislikeParameter parameter = new AdvertDislikeService.AdvertDislikeParameter();
        // outerId is only filled when spaceOuterId is non-empty; otherwise the parameter keeps its
        // default value.
        if(StringUtil.isNotEmpty(cardBean.spaceOuterId)) {
            parameter.outerId = cardBean.spaceOuterId;
        }
        parameter.pageName = cardBean.pageName;
        AdvertDislikeService.getInstance().send(parameter, callBack);
    }
}
