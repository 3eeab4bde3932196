/*
 * Feeds a ListView with card rows held in mList, where each CardBean supplies a CardViewType and
 * an untyped data object. getView reuses a recycled IViewGroup; failing that it takes one from the
 * preLoadView pool keyed by the type's int, and failing that it asks CardViewFactory. Whichever
 * view it gets is then bound with position, adapter, click listener, data and type. The pool is
 * filled only by the first setData call that has a non-empty list, and views are inflated and
 * bound ahead of display. Every method that changes the list is synchronized and ends with
 * notifyDataSetChanged.
 */
package com.taobao.fleamarket.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.card.listview.type0.CeilContext;
import com.taobao.fleamarket.card.viewtype.CardViewFactory;
import com.taobao.fleamarket.card.viewtype.CardViewType;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CardAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Set true by the first non-empty setData and never cleared here, so the view pool is filled
	 * at most once per adapter.
	 */
	private boolean isPreLoading = false;
	private List<CardBean> mList = new ArrayList<CardBean>();
	/**
	 * Pool of inflated views keyed by CardViewType.type; getPreLoadingView removes each view as it
	 * hands it out.
	 */
	private ConcurrentHashMap<Integer,List<IViewGroup>> preLoadView = new ConcurrentHashMap<Integer, List<IViewGroup>>();
	private View.OnClickListener onClickListener;
	private CeilContext ceilContext;
	public CardAdapter(Context context){
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardBean bean = mList.get(position);
		
		IViewGroup cardView ;
		// ListView only passes back rows of the same getItemViewType, so a recycled view is
		// rebound as it is.
		if (convertView != null && convertView instanceof IViewGroup){
			cardView = (IViewGroup)convertView;
		}else{
			cardView = getPreLoadingView(bean.getCardViewType().type);
			if (cardView == null) {
				cardView = CardViewFactory.createView(parent.getContext(), bean.getCardViewType());
			}
		}
		// If no view could be had, nothing is bound and null goes back to the ListView.
		if (cardView != null){
			cardView.setPosition(position);
			cardView.setCardAdapter(this);
			cardView.setOnClickListener(onClickListener);
			cardView.bindingData(bean.getData());
			cardView.setCardType(bean.getCardViewType());
		}
		
		// Runs on every getView call, whether the view was recycled, pooled or newly created.
		if (cardAdapterListener != null) {
			cardAdapterListener.convertViewPosition(position);
		}
		
		return cardView;
	}

	@Override
	public int getItemViewType(int position) {
		// Any failure, such as an out-of-range position or a bean with no type, falls back to 0,
		// the first ordinal.
		int i =0;
		try {
			i= mList.get(position).getCardViewType().ordinal();
		} catch (Exception e) {
		}
		return i;
	}
	
	@Override
	public int getViewTypeCount() {
		// One ListView view type per enum constant, matching the ordinal returned by
		// getItemViewType.
		return CardViewType.values().length;
	}
	
	public synchronized void setData(List<CardBean> list){
		if (list != null){
			mList.clear();
			
			// The pool is built from the incoming beans before addLast notifies the list, so the
			// first getView calls can take pooled views.
			initPreLoadingView(list);
			addLast(list);
			
		}	
	}
	
	private void initPreLoadingView(List<CardBean> list) {
		boolean preLoadAble = (list != null && list.size() > 0);
		if (preLoadAble && !isPreLoading) {
			isPreLoading = true;
			for (CardBean bean : list) {
				setPreLoadViewType(bean);
			}
		}
	}


	public synchronized void addLast(List<CardBean> list){
		if (list != null){
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The caller's list is modified: old rows are appended to it, and it then becomes the new
	 * contents.
	 */
	public synchronized void addFirst(List<CardBean> list){
		if (list != null){
			
			// With 90 rows held and 5 new ones, the result is the 5 new plus the first 20 old, 25
			// in all; below 80, every old row is kept.
			if (mList.size() >= 80) {
				//如果超过80个，则只增加前20个元素
				for (int i = 0; i < 20; i++) {
					try {
						list.add(mList.get(i));
					} catch (Exception e) {
						break;
					}
				}
			} else {
				list.addAll(mList);
			}
			
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}	
	}
	
	public synchronized void clear(){
		mList.clear();
		notifyDataSetChanged();
	}
	
	public synchronized void addLast(CardBean cardBean){
		if (cardBean != null){
			mList.add(cardBean);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live list, so changes made through it skip notifyDataSetChanged and the
	 * synchronized methods.
	 */
	public List<CardBean> getList(){
		return mList;
	}
	
	public CardBean getLastBean(){
		if (mList!=null && mList.size()>0){
			return mList.get(mList.size()-1);
		}
		return null;
	}
	
	/**
	 * Pops the first pooled view of the type and drops the map entry once empty, so
	 * setPreLoadViewType later sees null and starts a new list.
	 */
	private IViewGroup getPreLoadingView(int type){
		IViewGroup iViewGroup = null;
		try {
			List<IViewGroup> views = preLoadView.get(type);
			if(views != null && views.size() > 0) {
				iViewGroup = views.get(0);
				
				views.remove(0);
				
				if (views.size() <= 0) {
					preLoadView.remove(type);
				}
			}			
		} catch (Throwable e) {
			// Errors are only logged; null is returned and getView falls back to CardViewFactory.
			LogUtil.error("getPreLoadingView", e.getMessage());
		}
		
		
		return iViewGroup;
	}
	
	
	
	/**
	 *预先加载view
	 */	
	private void setPreLoadViewType(CardBean bean){
		if (mContext != null && bean != null && bean.getCardViewType()!=null){
			IViewGroup autoPreLoadAsyncView = null;
			try {
				
				CardViewType cardViewType = bean .getCardViewType();
				List<IViewGroup> list = preLoadView.get(cardViewType.type);
				// Inflates one view per bean until preLoadNum views of that type are pooled; with
				// preLoadNum 2 and five beans of one type, only the first two inflate.
				if(list == null || list.size() < cardViewType.preLoadNum) {
					autoPreLoadAsyncView = (IViewGroup)(LayoutInflater.from(mContext).inflate(cardViewType.rid, null));
				}else{
					return;
				}
				
				if (list == null){
					list = new ArrayList<IViewGroup>();
					preLoadView.put(cardViewType.type, list);
				}
				
				list.add(autoPreLoadAsyncView);
				
				// Bound with this bean's data, but getView binds it again with the data of the row
				// that takes it.
				autoPreLoadAsyncView.bindingData(bean.getData());
				
			} catch (Throwable e) {
				// In debug builds any failure is rethrown; otherwise a view already added stays
				// pooled with its data cleared.
				if(EnvConfig.instance.getDebug()) {
					throw (new RuntimeException(e));
				}
				if(autoPreLoadAsyncView != null) {
					autoPreLoadAsyncView.clearData();
				}
			}
		}
	}

	
	/** the list's ceiling, for the card that draws the tab row */
	public void setCeilContext(CeilContext context){
		ceilContext = context;
	}

	public void setOnClickListener(View.OnClickListener listener){
		onClickListener = listener;
	}
	
	public static interface CardAdapterListener{
		public void convertViewPosition(int position);
	}
	
	private CardAdapterListener cardAdapterListener;
	
	public void setCardAdapterListener(CardAdapterListener listener){
		cardAdapterListener = listener;
	}
}
