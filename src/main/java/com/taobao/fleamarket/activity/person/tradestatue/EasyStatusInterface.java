/*
 * Base for per-status helpers that fill a trade row's status text and its two action buttons
 * through a fluent chain. The calls must come in order: setData, then the subclass's
 * showItemStatueDes, then showFirstButtonStatue, then showSecondButtonStatue. The second-button
 * step reads the trade stored by setData and the button saved by the first-button step. The first
 * button shows the label of the first action in the buyer or seller list. The more button gets the
 * remaining action keys as its tag; when there are none it is hidden and the first button moves to
 * the right edge.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

import java.util.LinkedList;
import java.util.List;

/**
 * 封装状态的部分逻辑
 */
public abstract class EasyStatusInterface implements TradeConstant {
    /**
     * Saved by showFirstButtonStatue so that the second-button step can change its layout rules.
     */
    private TextView mFirstButton;

    public abstract EasyStatusInterface showItemStatueDes(TextView statusView, boolean needObservateLogistic);
    /**
     * Set by setData; when it is null the first button becomes INVISIBLE and the more button is
     * hidden.
     */
    private Trade mTrade;

    public EasyStatusInterface setData(Trade trade) {
        this.mTrade = trade;
        return this;
    }

    /**
     * Takes the label from the trade given to setData and keeps the button for the later
     * second-button step.
     */
    public EasyStatusInterface showFirstButtonStatue(TextView firstButton, AdapterType type, boolean needObservateLogistic) {
        mFirstButton = firstButton;
        showFirstButton(mTrade,type,firstButton);
        return this;
    }

    /**
     * Behaves exactly like showFirstButtonStatue.
     */
    public EasyStatusInterface showMessageFirstButtonStatue(TextView firstButton, AdapterType type, boolean needObservateLogistic) {
        return this.showFirstButtonStatue(firstButton,type,needObservateLogistic);
    }

    public void showSecondButtonStatue(View moreButton, AdapterType type, boolean needObservateLogistic) {
        showSecondButton(mTrade,type,mFirstButton,moreButton);
    }

    /**
     * Changes the first button's existing RelativeLayout params in place, aligning it to the
     * parent's right edge so it takes the place of the hidden more button.
     */
    private void hideMoreButton(TextView firstButton,View moreButton){
        moreButton.setVisibility(View.GONE);
        if(firstButton.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams)firstButton.getLayoutParams();
            tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            firstButton.setLayoutParams(tempParams);
        }
    }

    /**
     * 处理第一个按钮状态
     * @param trade
     * @param type
     * @param firstButton
     */
    private void showFirstButton(Trade trade,AdapterType type,TextView firstButton){
        // Made visible first on every call, so a button hidden by an earlier trade shows again
        // when this trade has actions.
        firstButton.setVisibility(View.VISIBLE);
        if(trade != null && trade.tradeAction != null){
            // The first key is mapped through TradeAction. For example, BUY with buyerActions
            // ["PAY","RATE"] shows PAY's label. An unknown key maps to DEFAULT, whose label is
            // empty.
            if(type == AdapterType.BUY && trade.tradeAction.buyerActions != null && trade.tradeAction.buyerActions.size()>0){
                firstButton.setText(TradeAction.getTradeAction(trade.tradeAction.buyerActions.get(0)).value);
            }else if(type == AdapterType.SOLD && trade.tradeAction.sellerActions != null && trade.tradeAction.sellerActions.size()>0){
                firstButton.setText(TradeAction.getTradeAction(trade.tradeAction.sellerActions.get(0)).value);
            }else{
                // Action data exists but this side has none, so the button is GONE and takes no
                // space; a missing trade or tradeAction makes it INVISIBLE and keeps its space.
                firstButton.setVisibility(View.GONE);
            }
        }else{
            firstButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理第二个按钮状态
     * @param trade
     * @param type
     * @param moreButton
     */
    private void showSecondButton(Trade trade,AdapterType type,TextView firstButton,View moreButton){
        // Setting ALIGN_PARENT_RIGHT with 0 removes that rule, undoing what hideMoreButton may
        // have added for an earlier trade.
        moreButton.setVisibility(View.VISIBLE);
        if(firstButton != null && firstButton.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams)firstButton.getLayoutParams();
            tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            firstButton.setLayoutParams(tempParams);
        }
        //不能支持两个按钮时
        if(trade != null && trade.tradeAction != null){
            // More than one action is needed because the first is already on the first button. For
            // example, ["PAY","CLOSE_ORDER","VIEW_LOGISTICS"] tags the more button with
            // ["CLOSE_ORDER","VIEW_LOGISTICS"]. The copy keeps the trade's own list unchanged when
            // index 0 is removed.
            if(type == AdapterType.BUY && trade.tradeAction.buyerActions != null && trade.tradeAction.buyerActions.size()>1){
                //其他交易选项
                List<String> act = new LinkedList<String>(trade.tradeAction.buyerActions);
                act.remove(0);
                moreButton.setTag(act);
            }else if(type == AdapterType.SOLD && trade.tradeAction.sellerActions != null && trade.tradeAction.sellerActions.size() > 1){
                //其他交易选项
                List<String> act = new LinkedList<String>(trade.tradeAction.sellerActions);
                act.remove(0);
                moreButton.setTag(act);
            }else{
                // Zero or one action for this side leaves nothing for the more button.
                hideMoreButton(firstButton,moreButton);
            }
        }else{
            hideMoreButton(firstButton, moreButton);
        }
    }
}
