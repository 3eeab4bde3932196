/*
 * Renders a second-level group card with an action-group title, nested child cards, and a "more"
 * button that opens a menu of actions. setData parses cardList into processdCardList, and fillView
 * rebuilds the children with fillCardList; the enclosing CardView1026 hands in its own cardList
 * through bindParentData. Picking a menu item collects target ids from the child cards and passes
 * them to the MoreAction, with this view as callback. onSuccess then removes the entry at the
 * given position and, when the list is the parent's, detaches this view and asks the enclosing
 * CardView1026 to delete.
 */
package com.taobao.fleamarket.card.view.card1027;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.view.card1026.CardView1026;
import com.taobao.fleamarket.card.viewtype.CardBeanParser;
import com.taobao.fleamarket.model.IRecursiveViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.user.person.userinfo.userAction.ActionCallBack;
import com.taobao.fleamarket.user.person.userinfo.userAction.UserActionMenu;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardView1027 extends IRecursiveViewGroup<GroupCardLevel2DO> implements ActionCallBack {

	private GroupCardLevel2DO mCardBean;

	private FishTextView actionGroup;
	private LinearLayout group;
	private ImageView more;

	private static final String TAG = CardView1027.class.getSimpleName();
	
	private MoreAction mMoreAction;
	
	public CardView1027(Context context) {
		super(context);
	}

	public CardView1027(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView1027(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The parent card's raw list, compared by reference in onSuccess; it stays null until
	 * bindParentData is called.
	 */
	private List<Map> mParentData;
	
	public void bindParentData(List<Map> parentData){
		mParentData=parentData;
	}

	@Override
	protected ViewGroup getGroupView() {
		initView();
		return group;
	}

	@Override
	public void fillView() {
		if (mCardBean != null) {
			initView();
			
			group.removeAllViews();
			
			if (!StringUtil.isEmpty(mCardBean.actionGroup)) {
				actionGroup.setText(mCardBean.actionGroup);
			} 
			

			checkProcessdCardList();
			fillCardList(mCardBean.processdCardList);
			
			// The menu is created once per view and reused on later fills.
			if(mMoreAction==null){
				mMoreAction = new UserActionMenu(getContext());
			}
			
			Context context = getContext();
			// The button is shown by default. It is hidden only inside UserInfoActivity when
			// isOwnProfile returns false.
			more.setVisibility(View.VISIBLE);
			if (context instanceof UserInfoActivity) {				
				if(!((UserInfoActivity) context).isOwnProfile()){
					more.setVisibility(View.GONE);
				}
			}
			
			// The listener is replaced on every fill and reads mCardBean when clicked, so it acts
			// on the bean current at click time.
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] items = mMoreAction.getAvailableActions();
					// A null or empty action list makes the click do nothing.
					if (items != null && items.length > 0) {
						AlertDialogUtil.builderItemsSelect(getContext(), null, items, new AlertDialogUtil.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, String item, int which) {
								try {
									if (mCardBean.cardList!=null && mCardBean.cardList.size()>0) {
										// Parses cardList afresh instead of reusing
										// processdCardList.
										List<CardBean> list = CardBeanParser.parseCardList(mCardBean.cardList);
										List<Long> targetIds = new ArrayList<Long>();
										for (CardBean cardBean : list) {
											Long id= ((JSONObject) cardBean.getData()).getLong("id");
											Long o = null;
											// A non-empty ids array takes precedence over id: ids
											// ["5","7"] adds 5 and 7. Without ids, id 9 adds 9,
											// and a null or zero id adds nothing. A non-numeric
											// entry throws, is logged below, and no action is
											// performed.
											JSONArray jsonArray = ((JSONObject) cardBean.getData()).getJSONArray("ids");
											if(jsonArray != null && jsonArray.size() > 0){
												for(int i = 0 ; i < jsonArray.size() ; ++i){
													o = Long.parseLong((String) jsonArray.get(i));
													targetIds.add(o);
												}
											}else{
												if(id!=null && id!=0)
												targetIds.add(((JSONObject) cardBean.getData()).getLong("id"));
											}
										}
										// Only reached when cardList has entries; an empty list
										// performs no action but still closes the dialog.
										mMoreAction.performAction(targetIds, item, CardView1027.this, mParentData, getPosition());	
									}
								} catch (Exception e) {
									Log.e(TAG, "error" + e);
								}								
								// Closes the dialog whether the action ran, was skipped, or threw.
								dialog.cancel();
							}
						});
					}
				}
			});
		}
	}
	
	private void checkProcessdCardList() {
		if (mCardBean.cardList != null) {
			if (mCardBean.processdCardList == null || mCardBean.processdCardList.size() != mCardBean.cardList.size()) {
				mCardBean.processdCardList = CardBeanParser.parseCardList(mCardBean.cardList);
			}
		}
	}

	private void initView() {
		if (actionGroup == null) {
			actionGroup = (FishTextView) findViewById(R.id.actionGroup);
			TextViewUtil.applyStyle(actionGroup);
		}
		if (more == null) {
			more = (ImageView) findViewById(R.id.useraction_more);
		}
		if (group == null) {
			group = (LinearLayout) findViewById(R.id.group);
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

	@Override
	public void setData(GroupCardLevel2DO data) {
		mCardBean = data;
		checkProcessdCardList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * getAvailableActions supplies the labels shown in the dialog, and performAction receives the
	 * chosen label along with the collected ids. UserActionMenu is the only implementation created
	 * in this class.
	 */
	public static abstract class MoreAction {
		public abstract String[] getAvailableActions();
		public abstract void performAction(Object targetIds, String item, ActionCallBack actionCallBack, Object tag,
				int position);
	}
	
	/**
	 * Removes the entry at position if data is a List. The parent lookup must run before
	 * removeView, because it walks getParent, which no longer leads to the group once the view is
	 * detached.
	 */
	@Override
	public void onSuccess(Object data, int position) {
		try {
			if(data instanceof List){
				((List<?>) data).remove(position);
			}
			if(mParentData==data){
				IRecursiveViewGroup iRecursiveViewGroup = findParentCard();
				((ViewGroup)getParent()).removeView(CardView1027.this);
				if(iRecursiveViewGroup instanceof CardView1026){
					((CardView1026)iRecursiveViewGroup).delete(getPosition());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error"+e);
		}
		
	}

	/**
	 * Failures change nothing: no entry is removed and the view is not redrawn.
	 */
	@Override
	public void onError(Object data, int position) {
		
	}
	
	// Looks up to four levels up the view hierarchy for the enclosing CardView1026
	private IRecursiveViewGroup findParentCard(){
		IRecursiveViewGroup rslt = null;
		ViewGroup p = this;
		
		// Stops at the first CardView1026 found. If none appears within four levels, null is
		// returned and onSuccess skips delete.
		for(int i = 0 ; i < 4; i++){
			ViewParent viewParent = p.getParent();
			if(viewParent instanceof CardView1026){
				rslt = (IRecursiveViewGroup) viewParent ;
				break;
			}else{
				p = (ViewGroup) viewParent;
			}
		}
		
		return rslt;
	}

}
