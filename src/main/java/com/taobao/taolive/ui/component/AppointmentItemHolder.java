/*
 * Binds one appointment entry to a list row: cover image, formatted time, title, optional anchor
 * header and nickname, and a notify button that toggles a subscription. A tap on the button reads
 * the button's tag to choose between subscribing and unsubscribing. The request goes through a
 * lazily created AlertBusiness, which reports back through the IRemoteBaseListener callbacks on
 * this holder. Holders are recycled, so the item a request was sent for is kept apart from the
 * item currently bound. A late reply then updates the right item's alert flag and redraws the
 * button only if the row still shows that item. The enableClick, showAnchorNick and setInPreList
 * flags are read during bindData, so they take effect on the next bind.
 */
package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.business.alert.AlertBusiness;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.business.common.VideoAppointmentItem;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.ui.view.DarenHeadView;
import com.taobao.taolive.utils.DisplayUtils;
import com.taobao.taolive.utils.TimeFormatter;
import com.taobao.taolive.utils.TrackKeys;
import com.taobao.uikit.feature.view.TImageView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AppointmentItemHolder extends BaseViewHolder implements IRemoteBaseListener {
	
	/**
	 * Read only in bindData; when false, bindData sets no click listener on the row itself.
	 */
	private boolean mEnableClick = true;
	private boolean mShowAnchorNick = true;
	/**
	 * Selects the pre-list colour scheme for the notify button in updateAlertStatus.
	 */
	private boolean mInPreList = false;

	public TImageView mImage;
	public TextView mTime;
	public TextView mTitle;
	public TextView mAnchor;
	public TextView mBtnNotify;
	private AlertBusiness mAlertBusiness;
	private long mFeedId;
	private VideoAppointmentItem mItem;
	/**
	 * Item captured when a subscribe or unsubscribe request is sent; onSuccess compares it with
	 * mItem to tell whether the row was rebound while the request was pending.
	 */
	private VideoAppointmentItem mRequestItem;
	/**
	 * Stored as the notify button's tag: TAG_NOTIFY means the next tap subscribes, TAG_NOTIFIED
	 * means it unsubscribes.
	 */
	private static final int TAG_NOTIFY = 0;
	private static final int TAG_NOTIFIED = 1;
	/**
	 * Not looked up in the constructor; bindData fills it only when it has been assigned and the
	 * item has account data.
	 */
	public DarenHeadView mDarenHeadView;

	public AppointmentItemHolder(View root, Activity activity) {
		super(root, activity);

		mImage = (TImageView) root.findViewById(TaoLiveResource.Ids.taolive_appointment_item_image);
		mTime = (TextView) root.findViewById(TaoLiveResource.Ids.taolive_appointment_item_time);
		mTitle = (TextView) root.findViewById(TaoLiveResource.Ids.taolive_appointment_item_title);
		mAnchor = (TextView) root.findViewById(TaoLiveResource.Ids.taolive_appointment_item_anchor);
		mBtnNotify = (TextView) root.findViewById(TaoLiveResource.Ids.taolive_appointment_item_notify);

	}
	
	@Override
	public void bindData(final TypedObject obj) {
		// Any other TypedObject type is ignored, and the row keeps showing its previous content.
		if(obj == null || !(obj instanceof VideoAppointmentItem)){
			return;
		}
		final VideoAppointmentItem item = (VideoAppointmentItem)obj;
		// Cached for alert() and cancelAlert(), which send this feed id with the request.
		mFeedId = item.feedId;
		mItem = item;
		IImageStrategy imageStrategy = TaoLiveContext.getInstance().getImageStrategy();
		if (imageStrategy != null) {
			imageStrategy.loadImage(mImage, item.coverImg);
		}	
		mTime.setText(TimeFormatter.format(item.appointmentTime));
		mTitle.setText(item.title);

		if (mDarenHeadView != null && item.accountDO!=null) {
			mDarenHeadView.setHeadViewContent(
					item.accountDO.headImg, item.accountDO.accountNick, item.accountDO.accountExplain,
					item.accountDO.accountDes,item.accountDO.v);
			mDarenHeadView
					.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Nav.a(mHostActivity).a(
									item.accountDO.accountUrl);
						}
					});
		}
		// If the anchor view is enabled but the item has no account data, the view is still shown
		// and keeps its previous text.
		if (mAnchor != null && mShowAnchorNick) {
			if(item.accountDO!=null){
				mAnchor.setText("主播: " + item.accountDO.accountNick);
			}
			mAnchor.setVisibility(View.VISIBLE);
		} else if (mAnchor != null) {
			mAnchor.setVisibility(View.GONE);
		}

		// Sets the tag that the click listener below casts to Integer, so it must run before any
		// tap can reach that listener.
		updateAlertStatus(item.alert);
		mBtnNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tag = (Integer)view.getTag();
				if (tag == TAG_NOTIFY) {
					alert();
					// Tracking sends account_id=0 when the item has no account.
					long accountId = 0;
					if(item.accountDO!=null){
						accountId = item.accountDO.accountId;
					}
					TBS.Adv.ctrlClicked(CT.Button, TrackKeys.APPOINTMENT_NOTIFY, new String[]{"account_id="+accountId});
				} else if (tag == TAG_NOTIFIED) {
					cancelAlert();
				}
			}
		});
		if (mEnableClick) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Nav.a(mHostActivity).a(item.nativeFeedDetailUrl);
				}
			});
		}
	}

	public void enableClick(boolean enableClick) {
		mEnableClick = enableClick;
	}

	public void showAnchorNick(boolean showAnchorNick) {
		mShowAnchorNick = showAnchorNick;
	}

	/**
	 * Reuses existing layout params when present; otherwise creates new ones with a 12 dp margin
	 * on every side, converted to pixels for this activity.
	 */
	public void setImageSize(int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		} else {
			params = new RelativeLayout.LayoutParams(width, height);
			int px12 = DisplayUtils.dipToPx(mHostActivity, 12.0f);
			params.setMargins(px12, px12, px12, px12);
			mImage.setLayoutParams(params);
		}
	}

	public void setInPreList(boolean inPreList) {
		mInPreList = inPreList;
	}

	/**
	 * Empty here; BaseListFragment calls this on visible holders when scrolling stops.
	 */
	@Override
	public void resumeBmpLoading() {
	}

	@Override
	public void pauseBmpLoading() {
	}

	public void setVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}

	private void alert() {
		// Created on first use and then reused, with this holder registered as its listener.
		if (mAlertBusiness == null) {
			mAlertBusiness = new AlertBusiness(this);
		}
		mRequestItem = mItem;
		mAlertBusiness.subscribe(mFeedId);
	}

	private void cancelAlert() {
		if (mAlertBusiness == null) {
			mAlertBusiness = new AlertBusiness(this);
		}
		mRequestItem = mItem;
		mAlertBusiness.unsubscribe(mFeedId);
	}

	/**
	 * Two colour schemes: in the pre-list both states use white text, otherwise the notified state
	 * uses black-gray text and the not-notified state uses blue. Example: alert true outside the
	 * pre-list gives the notified text, the notified background and TAG_NOTIFIED.
	 */
	private void updateAlertStatus(boolean alert) {
		if (mInPreList) {
			if (alert) {
				mBtnNotify.setText(mBtnNotify.getResources().getString(TaoLiveResource.TaoLiveStrings.taolive_appointment_notified));
				mBtnNotify.setBackgroundResource(TaoLiveResource.Drawables.taolive_notify_bg_notified_inprelist);
				mBtnNotify.setTextColor(mBtnNotify.getResources().getColor(TaoLiveResource.Colors.white));
				mBtnNotify.setTag(TAG_NOTIFIED);
			} else {
				mBtnNotify.setText(mBtnNotify.getResources().getString(TaoLiveResource.TaoLiveStrings.taolive_appointment_notify));
				mBtnNotify.setBackgroundResource(TaoLiveResource.Drawables.taolive_notify_bg_normal_inprelist);
				mBtnNotify.setTextColor(mBtnNotify.getResources().getColor(TaoLiveResource.Colors.white));
				mBtnNotify.setTag(TAG_NOTIFY);
			}
		} else {
			if (alert) {
				mBtnNotify.setText(mBtnNotify.getResources().getString(TaoLiveResource.TaoLiveStrings.taolive_appointment_notified));
				mBtnNotify.setBackgroundResource(TaoLiveResource.Drawables.taolive_notify_bg_notified);
				mBtnNotify.setTextColor(mBtnNotify.getResources().getColor(TaoLiveResource.Colors.taolive_text_color_black_gray));
				mBtnNotify.setTag(TAG_NOTIFIED);
			} else {
				mBtnNotify.setText(mBtnNotify.getResources().getString(TaoLiveResource.TaoLiveStrings.taolive_appointment_notify));
				mBtnNotify.setBackgroundResource(TaoLiveResource.Drawables.taolive_notify_bg_normal);
				mBtnNotify.setTextColor(mBtnNotify.getResources().getColor(TaoLiveResource.Colors.taolive_text_color_blue));
				mBtnNotify.setTag(TAG_NOTIFY);
			}
		}
	}

	@Override
	public void onSystemError(int type, MtopResponse mtopResponse, Object obj) {
		// System errors get the same toast handling as business errors.
		onError(type, mtopResponse, obj);
	}

	@Override
	public void onSuccess(int type, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
		// Replies are handled only when obj is an AlertBusiness.
		if (obj instanceof AlertBusiness) {
			// request type 0 subscribes, any other unsubscribes
			if (mRequestItem != null) {
				// The result is written into the requested item, so a later rebind of that item
				// shows the new state.
				mRequestItem.alert = type == AlertBusiness.TYPE_SUBSCRIBE;
			}
			// Reference comparison. Example: tap subscribe on item A, then scroll so this holder
			// binds item B before the reply arrives; A.alert becomes true but B's button stays
			// unchanged.
			if (mRequestItem == mItem) {
				updateAlertStatus(type == AlertBusiness.TYPE_SUBSCRIBE);
			}
		}

	}

	@Override
	public void onError(int type, MtopResponse mtopResponse, Object obj) {
		// Shows a short failure toast for subscribe or unsubscribe; other types are silent, and
		// the button state is never changed on error.
		if (obj instanceof AlertBusiness) {
            if (type == AlertBusiness.TYPE_SUBSCRIBE) {
            	Toast.makeText(mHostActivity, "订阅失败", Toast.LENGTH_SHORT).show();
            } else if (type == AlertBusiness.TYPE_UNSUBSCRIBE) {
            	Toast.makeText(mHostActivity, "取消订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
	}
}
