/*
 * Adds card placement state to the data-bound view base: the row position and adapter that a card
 * adapter assigns, an optional context given by a parent card, a debug label naming the card type,
 * attach-state tracking and click forwarding. getCardContext combines the stored context with the
 * adapter and position. Clicks pass through one stored listener.
 */
package com.taobao.fleamarket.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.CardContext;
import com.taobao.fleamarket.card.viewtype.CardViewType;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.AppContextHolder;

/**
 * 控件基类
 */
public abstract class IViewGroup<D> extends IBViewGroup<D> implements View.OnClickListener {



    public IViewGroup(Context context) {
        super(context);
    }

    public IViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * True only between attachment to and detachment from a window.
     */
    protected boolean isOnAttachedToWindow = false;


    private int position;
    private BaseAdapter cardAdapter;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public BaseAdapter getAdapter(){
        return cardAdapter;
    }

    public void setCardAdapter(CardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
    }

    private CardContext cardContext;

    /**
     * Where the card sits: the context that a parent card gave it, else, for a row of a
     * CardAdapter, the position and adapter that the adapter set and the list that shows the row.
     */
    public CardContext getCardContext() {
        // The fallback context is built fresh on every call and never stored, so changes made to
        // it are lost. The list view is taken only when the direct parent is a ListView, else it
        // is null.
        if (cardContext == null && cardAdapter instanceof CardAdapter) {
            CardContext context = new CardContext();
            context.adapter = (CardAdapter) cardAdapter;
            context.position = position;
            context.listView = getParent() instanceof ListView ? (ListView) getParent() : null;
            return context;
        }
        return cardContext;
    }

    public void setCardContext(CardContext cardContext) {
        this.cardContext = cardContext;
    }

    private TextView cardTypeView;
    public void setCardType(CardViewType cardType){
        try {
            // The label appears only in debug builds with the showCardType debug setting on; any
            // failure here, such as a null cardType, is swallowed.
            if(EnvConfig.instance.getDebug() &&
                    AppContextHolder.getInstance().getDebugSettings()!=null &&
                    AppContextHolder.getInstance().getDebugSettings().showCardType){
                // Created once and added after the root view, so FrameLayout draws it on top;
                // later calls only change its text.
                if(cardTypeView == null){
                    cardTypeView = new TextView(getContext());
                    cardTypeView.setText(cardType.name());
                    cardTypeView.setTextColor(0x88ff4444);
                    addView(cardTypeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                    cardTypeView.setText(cardType.name());
                }
            }
        }catch (Throwable e){

        }

    }

    /**
     * Presetting the class makes bindingData skip the reflective type-argument lookup, which
     * yields null for subclasses whose direct superclass is not parameterized.
     */
    public void setDataBeanClazz(Class mClazz){
        this.mClazz = mClazz;
    }


    @Override
    protected void onAttachedToWindow() {
        isOnAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isOnAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    private View.OnClickListener onClickListener;

    @Override
    public void onClick(View v) {
        if(onClickListener!=null){
            onClickListener.onClick(v);
        }
    }

    /**
     * Does not call super, so the listener is not registered as this view's own click handler; it
     * only receives clicks that arrive through onClick from views that use this object as their
     * listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }
}
