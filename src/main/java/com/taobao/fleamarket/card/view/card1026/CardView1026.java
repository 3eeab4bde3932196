/*
 * Renders a date-header group card whose children are nested cards. setData stores the bean and
 * parses cardList into processdCardList; fillView shows either the desc label alone or a month/day
 * pair cut from actionDate, then rebuilds the child views through the base class's fillCardList.
 * Each CardView1027 child gets the raw cardList, and delete is called after a child removes an
 * entry. It then either drops this card from the adapter list when cardList is empty, or re-parses
 * and redraws.
 */
package com.taobao.fleamarket.card.view.card1026;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.view.card1027.CardView1027;
import com.taobao.fleamarket.card.viewtype.CardBeanParser;
import com.taobao.fleamarket.model.IRecursiveViewGroup;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;

import java.util.List;
import java.util.Map;

public class CardView1026 extends IRecursiveViewGroup<GroupCardLevel1DO> {

	private GroupCardLevel1DO mCardBean;
	
	private  LinearLayout group;
	private TextView month;
	private TextView day;
	private TextView now;
	
	private String TAG = CardView1026.class.getSimpleName();

	public CardView1026(Context context) {
		super(context);
	}

	public CardView1026(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView1026(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewGroup getGroupView() {
		// Resolves the views first, so the container exists even if the base class asks for it
		// before fillView has run initView.
		initView();
		return group;
	}

	@Override
	public void fillView() {
		if(mCardBean == null){
			return;
		}
		
		try {
			// A bean flagged deleted by delete hides the whole card and drops its children before
			// any date or child rendering.
			if(mCardBean.deleted){
				setVisibility(View.GONE);
				group.removeAllViews();
				return;
			}
			setVisibility(View.VISIBLE);			
			initView();
			group.removeAllViews();
			
			try {

				// An exact match on this fixed desc value shows desc by itself in the now label
				// and hides the month/day pair.
				if (!StringUtil.isEmpty(mCardBean.desc) && "今天".equals(mCardBean.desc)) {
					month.setVisibility(View.GONE);
					day.setVisibility(View.GONE);
					now.setVisibility(View.VISIBLE);
					now.setText(mCardBean.desc);
				} else {
					// Month and day come from characters 4-7 of actionDate, without leading zeros
					String date = mCardBean.actionDate;	
					String m1 = "" + date.charAt(4);
					String m2 = "" + date.charAt(5);
					String m = null;
					// A leading zero is dropped from each two-digit pair: characters "0","3" give
					// "3", while "1","2" give "12". An actionDate shorter than eight characters
					// throws here; the inner catch logs it and leaves the labels as they were.
					if ("0".equals(m1)) {
						m = m2;
					} else {
						m = m1 + m2;
					}				
					m = m + "月";
					String d1 = "" + date.charAt(6);
					String d2 = "" + date.charAt(7);
					String d = null;	
					if ("0".equals(d1)) {
						d = d2;
					} else {
						d = d1 + d2;
					}	
					
					month.setVisibility(View.VISIBLE);
					day.setVisibility(View.VISIBLE);
					now.setVisibility(View.GONE);
					
					month.setText(m);
					day.setText(d);
				}
				
			} catch (Exception e) {
				Log.e(TAG, "error", e);
			}
			
			
			
			// With no processdCardList, neither the children nor the adapter entry are touched.
			if (mCardBean.processdCardList != null) {
				// Re-parses when the sizes differ, for example after a child has removed an entry
				// from cardList.
				checkProcessdCardList();
				fillCardList(mCardBean.processdCardList);
				
				int childCount = getGroupView().getChildCount();
				// A group that ends up with no child views is hidden entirely.
				if(childCount == 0){
					setVisibility(View.GONE);
				}else{
					setVisibility(View.VISIBLE);					
				}
				
				for (int i = 0; i < childCount; i++){
					View childView = getGroupView().getChildAt(i);
					if (childView instanceof CardView1027) {
						CardView1027 groupCard = (CardView1027) childView;
						// Children get the raw cardList, not the parsed list.
						// CardView1027.onSuccess compares its list with this one by reference
						// before calling delete.
						groupCard.bindParentData(mCardBean.cardList);
					}
				}
				
				// Writes the current bean back into the adapter's list at this card's position,
				// replacing that row's data.
				int index = getCardContext().position;
				CardBean cardBean = (CardBean) getCardContext().adapter.getList().get(index);
				cardBean.setData(mCardBean);
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
		
	}

	private void initView() {
		if (group == null) {
			group = (LinearLayout) findViewById(R.id.group);
		}
		
		if (month == null) {
			month = (TextView) findViewById(R.id.month);
		}
		if (day == null) {
			day = (TextView) findViewById(R.id.day);
			TextViewUtil.applyStyle(day);
		}
		if (now == null) {
			now = (TextView) findViewById(R.id.now);
			TextViewUtil.applyStyle(now);
		}
	}

	@Override
	public void onCreateView() {
	}

	@Override
	protected void fillViewData() {
		if (mData != null) {
			fillView();
		}
	}

	/**
	 * Parses again only when the counts differ. A same-sized list with changed contents keeps the
	 * old parse.
	 */
	private void checkProcessdCardList() {
		if (mCardBean.cardList != null) {
			if (mCardBean.processdCardList == null || mCardBean.processdCardList.size() != mCardBean.cardList.size()) {
				mCardBean.processdCardList = CardBeanParser.parseCardList(mCardBean.cardList);
			}
		}
	}

	@Override
	public void setData(GroupCardLevel1DO data) {
		mCardBean = data;
		checkProcessdCardList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	public void delete(int position){
		if(mCardBean == null || mCardBean.cardList == null || (position < 0)){
			return;
		}
		
		try {
			List<Map> cardList = mCardBean.cardList;
			int index = getCardContext().position;
			// An emptied cardList marks the bean deleted and removes this card's own row from the
			// adapter. Otherwise the remaining children are re-parsed and redrawn. The adapter is
			// notified in both cases.
			if(cardList.size() <= 0){
				mCardBean.deleted = true;
				getCardContext().adapter.getList().remove(index);
			}else{
				checkProcessdCardList();
				fillView();
			}
			getCardContext().adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e(TAG, "error" + e);
		}
		
		
	}
	

}
