/*
 * Renders a list of card data as child card views inside a container that subclasses supply,
 * reusing views by card type across refills. Views handed out during a fill are tracked per type
 * in a used map. Each fill first moves those views into a cached map, so the next fill takes from
 * the cache before creating new views through the factory. Subclasses call fillRecursiveCardList
 * or fillCardList with fresh data and return the target container from getGroupView.
 */
package com.taobao.fleamarket.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.CardContext;
import com.taobao.fleamarket.card.viewtype.CardBeanParser;
import com.taobao.fleamarket.card.viewtype.CardViewFactory;
import com.taobao.fleamarket.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IRecursiveViewGroup<D> extends IViewGroup<D>  implements View.OnClickListener {
    private static final String TAG=IRecursiveViewGroup.class.getSimpleName();

    /**
     * Views available for reuse, keyed by card view type; lookups always take the front of the
     * list.
     */
    private ConcurrentHashMap<Integer,List<IViewGroup>> mCachedView=new ConcurrentHashMap<Integer,List<IViewGroup>>();
    /**
     * Views handed out since the last reset, keyed by card view type.
     */
    private ConcurrentHashMap<Integer,List<IViewGroup>> mUsedView=new ConcurrentHashMap<Integer,List<IViewGroup>>();
    public IRecursiveViewGroup(Context context) {
        super(context);
    }

    public IRecursiveViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IRecursiveViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * reset
     */
    protected void resetUsedView() {
        // For a type present in both maps, the used list replaces the cached list.
        mCachedView.putAll(mUsedView);
        mUsedView.clear();
    }

    private IViewGroup getCardView(CardBean cardBean) {
        // On a cache hit, getPreLoadingView has already recorded the view as used. On a miss, the
        // new view from the factory is appended to that type's used list here.
        IViewGroup iViewGroup = getPreLoadingView(cardBean.getCardViewType().type);
        if (iViewGroup == null) {
            iViewGroup = CardViewFactory.create(getContext(),cardBean.getCardViewType());
            List<IViewGroup> viewList=new ArrayList<IViewGroup>();
            if(mUsedView.get(cardBean.getCardViewType().type)==null){
                viewList.add(iViewGroup);
            }else{
                viewList=mUsedView.get(cardBean.getCardViewType().type);
                viewList.add(iViewGroup);
            }
           mUsedView.put(cardBean.getCardViewType().type,viewList);
        }
        return iViewGroup;
    }

    /**
     * 获取预加载的view
     * @param cardType
     * @return
     */
    private IViewGroup getPreLoadingView(int cardType){
    	IViewGroup aView = null;
        try{
    		List<IViewGroup> viewList = mCachedView.get(cardType);
    		if(viewList != null && viewList.size() > 0){
        		aView= viewList.get(0);
        		viewList.remove(0);
        		// Emptied lists are dropped, so the next lookup for that type finds no entry. For
        		// example, a type with two cached views keeps one after this call.
        		if(viewList.size() <= 0){
        			mCachedView.remove(cardType);
        		}
        		viewList=new ArrayList<IViewGroup>();
        		if(mUsedView.get(cardType)==null){
                    viewList.add(aView);
                }else{
                    viewList=mUsedView.get(cardType);
                    viewList.add(aView);
                }
        		mUsedView.put(cardType,viewList);
        	}
        }catch(Throwable e){
        	// Whatever view was taken before the failure is returned, possibly null; a null makes
        	// getCardView create a new view.
        	LogUtil.e(TAG, e.getMessage());
        }
        return aView;
    }


    /**
     * 填充卡片列表
     * @param cardlist 卡片列表
     */
    protected void fillCardList(List<CardBean> cardlist) {
        // Views from the previous fill become reusable before any view is handed out.
        this.resetUsedView();
        if (cardlist != null) {
            for (int i = 0; i < cardlist.size(); i++) {
                CardBean cardBean = cardlist.get(i);
                IViewGroup cardView = this.getCardView(cardBean);
                if (cardView != null) {
                	// Each card gets its own context that shares the container's adapter and
                	// records the card's index in the list.
                	CardContext cardContext = new CardContext();
                	cardContext.adapter = this.getCardContext().adapter;
                	cardContext.position = i;
                	cardView.setCardContext(cardContext);
                	cardView.setOnClickListener(cardView);
                    cardView.setCardType(cardBean.getCardViewType());
                    // A reused view may still be attached to a parent, and Android rejects adding
                    // a view that already has one.
                    if(cardView.getParent()!=null){
                        ((ViewGroup)(cardView.getParent())).removeView(cardView);
                    }
                    this.getGroupView().addView(cardView);
                    cardView.bindingData(cardBean.getData());
                }
            }
        }

    }




    /**
     * 填充卡片列表
     *
     * @param cardMapList 卡片列表
     */
    @SuppressWarnings("rawtypes")
    protected List<CardBean> fillRecursiveCardList(List<Map> cardMapList) {
        List<CardBean> cardBeanList = CardBeanParser.parse(cardMapList);
        // When parsing yields null, no views are touched; an empty list still resets the used
        // views.
        if(cardBeanList==null){
        	return null;
        }else{
        	fillCardList(cardBeanList);
        	return cardBeanList;
        }
    }

    abstract protected ViewGroup getGroupView();


}
