/*
 * Builds and shows a full-screen popup share menu over an activity. makeView adds a QR-code entry
 * that reuses the first app's executor, relabels the SelrovelShare entry as "QQ", fills up to
 * eight buttons that have an icon, then shows the popup with an animation. A click dismisses the
 * popup and branches. The QR entry opens QRCodeActivity with the share link and a logo,
 * SelrovelShare goes through QQShare with the Tencent token, and every other entry goes to the
 * inherited mShareListener. Share data for the QR and QQ branches is read by reflection from the
 * executor.
 */
package com.taobao.fleamarket.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ui.ShareMenuViewGroup;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.zxing.activity.QRCodeActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareData;
import com.ut.share.executor.Executor;
import com.ut.share.view.AbstractShareView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultShareView extends AbstractShareView {
	
	/**
	 * Platforms absent from this map get no button. SelrovelShare uses the QQ icon, is renamed "QQ"
	 * in makeView and is routed to the QQ SDK on click.
	 */
	private static final Map<SharePlatform,Integer> SHARE_PT_2_ICON = new HashMap<SharePlatform,Integer>();
	static {
		SHARE_PT_2_ICON.put(SharePlatform.SinaWeibo, R.drawable.comui_share_weibo);
		SHARE_PT_2_ICON.put(SharePlatform.SelrovelChat, R.drawable.comui_selrovel_chat);
		SHARE_PT_2_ICON.put(SharePlatform.SelrovelShare, R.drawable.comui_share_qq);
		SHARE_PT_2_ICON.put(SharePlatform.Weixin, R.drawable.comui_share_weixin);
		SHARE_PT_2_ICON.put(SharePlatform.WeixinPengyouquan, R.drawable.comui_share_weixin_pengyou);
		SHARE_PT_2_ICON.put(SharePlatform.SMS, R.drawable.comui_share_sms);
		SHARE_PT_2_ICON.put(SharePlatform.Copy, R.drawable.comui_share_copy);
		SHARE_PT_2_ICON.put(SharePlatform.QRCode, R.drawable.comui_share_qr);
	}
	/**
	 * Button view ids in fill order, so fillView can fill at most eight buttons.
	 */
	private static final int[] ids = new int[8];
	static {
		ids[0] = R.id.share_main_menu1;
		ids[1] = R.id.share_main_menu2;
		ids[2] = R.id.share_main_menu3;
		ids[3] = R.id.share_main_menu4;
		ids[4] = R.id.share_main_menu5;
		ids[5] = R.id.share_main_menu6;
		ids[6] = R.id.share_main_menu7;
		ids[7] = R.id.share_main_menu8;
	}
	
	private Activity mContext;
	private PopupWindow mMenu;
	private View mMenuRootView;
	private View mMenuContentRootView;
	private ShareMenuViewGroup mMenuViewGroup;
	private TextView mTitleView;
	private Animation showAnimation;
	private QQShare mQQShare;
	private Tencent mTencent;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private String imageUrl;

	/**
	 * findViews must run before install, because the touch listener reads mMenuContentRootView and
	 * mMenu. The app key from EnvUtil replaces the literal only when the properties and their key
	 * are both non-null.
	 */
	public DefaultShareView(Activity context) {
		mContext = context;
		findViews();
		install();
		if (mTencent == null) {
			String qQAppKey = "YOUR_QQ_APP_ID";
			if (EnvUtil.ENV_PROPERTIES != null && EnvUtil.ENV_PROPERTIES.getQQAppKey() != null) {
				qQAppKey = EnvUtil.ENV_PROPERTIES.getQQAppKey();
			}
			mTencent = Tencent.createInstance(qQAppKey, mContext);
		}
	}
	
	private void findViews() {
		showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.comui_share_show_menu);
		// Overrides whatever duration the animation resource sets, giving 200 ms.
		showAnimation.setDuration(200);
		
		mMenuRootView = LayoutInflater.from(mContext).inflate(R.layout.comui_share_main, null);
		mMenuContentRootView = mMenuRootView.findViewById(R.id.share_main_content_root);
		mMenuViewGroup = (ShareMenuViewGroup) mMenuRootView.findViewById(R.id.share_main_content_container);
		// The popup covers the whole window and takes focus. The half-transparent background dims
		// the activity behind the menu.
		mMenu = new PopupWindow(mContext);
		mMenu.setContentView(mMenuRootView);
		mMenu.setWidth(LayoutParams.MATCH_PARENT);
		mMenu.setHeight(LayoutParams.MATCH_PARENT);
		mMenu.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.half_transparent));
		mMenu.setBackgroundDrawable(dw);
	}
	
	private void install() {
		mMenuRootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only an ACTION_UP above the top of the content area dismisses the popup. For
				// example, with the content top at 900 px, releasing at y=400 dismisses it and
				// releasing at y=1000 does not. Returning true consumes every touch that reaches
				// the root view.
				int height = mMenuContentRootView.getTop(); 
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){  
	                if(y < height){  
	                	mMenu.dismiss();
	                }  
	            }
				return true;
			}
		});
	}

	public void fillView(String title, List<com.ut.share.data.ShareAppInfo> mShareAppList){
		int mi = 0;
		for (com.ut.share.data.ShareAppInfo appInfo : mShareAppList) {
			// Stops once all eight buttons are filled, and any later apps get no button.
			if (ids.length <= mi) {
				break;
			}
			// An app whose platform has no icon is skipped without using a slot, so mi advances
			// only for buttons actually filled.
			Integer resId = SHARE_PT_2_ICON.get(appInfo.getSpt());
			if (resId != null) {
				final TextView tx = (TextView) mMenuRootView.findViewById(ids[mi++]);
				tx.setCompoundDrawablesWithIntrinsicBounds(0,resId,0,0);
				tx.setText(appInfo.getName());
				// The tag carries the ShareAppInfo that the click listener reads back.
				tx.setTag(appInfo);
				tx.setOnClickListener(mListener);
			}
		}
		// Counts filled buttons, and these already include the QR entry from
		// setQR. For example, three apps plus QR gives 4, which hides the second row.
		if (mi <= 4) {
			mMenuRootView.findViewById(R.id.share_main_layout2).setVisibility(View.GONE);
			mMenuViewGroup.setSingleLine(true);
		}
	}
	
	private OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Every click closes the menu first, even when the branch below does nothing.
			mMenu.dismiss();
			Object tag = arg0.getTag();
			if (tag != null && tag instanceof com.ut.share.data.ShareAppInfo) {
				com.ut.share.data.ShareAppInfo info = (com.ut.share.data.ShareAppInfo) tag;
				if (SharePlatform.QRCode.equals(info.getSpt())) {
					ShareData shareData = getShareData(info.getExecutor());
					if (shareData != null) {
						Intent intent = new Intent(mContext, QRCodeActivity.class);
						intent.putExtra("qr_content", shareData.getLink());
						// The bitmap goes into the intent only when it is under 204800 bytes,
						// which keeps the extras small. The URL extra is added either way, even
						// when imageUrl is null.
						if (shareData.getPic() != null && shareData.getPic().getByteCount() < 1024 * 200) {
							intent.putExtra("qr_logo_bitmap", shareData.getPic());
						}
						intent.putExtra("qr_logo_url", imageUrl);
						mContext.startActivity(intent);
					}
				} else if (SharePlatform.SelrovelShare.equals(info.getSpt())) {
                    // Without a Tencent instance or token, the click only closes the menu. QQShare
                    // is created on the first QQ click and reused after that.
                    if (mTencent != null) {
                        if (mTencent.getQQToken() != null) {
                            if (mQQShare == null) {
                                mQQShare = new QQShare(mContext, mTencent.getQQToken());
                            }
                            shareQQ(info);
                        }
                    }
                }else if (mShareListener != null) {
					mShareListener.onShare(info);
				}
			}
		}
	};

	public void show() {
		mMenu.showAtLocation((View) mMenuRootView.findViewById(R.id.share_main_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mMenu.update();
		mMenuContentRootView.startAnimation(showAnimation);
	}

	@Override
	public void makeView(String title, List<com.ut.share.data.ShareAppInfo> mShareAppList) {
		// setQR must run before fillView so the QR entry can get a slot. It appends to the
		// caller's list, so with eight other apps that have icons, the QR button is cut off.
		setQR(mShareAppList);
		for (com.ut.share.data.ShareAppInfo appInfo : mShareAppList) {
			if (appInfo.getSpt().equals(SharePlatform.SelrovelShare)) {
				appInfo.setName("QQ");
			}
		}
		fillView(title, mShareAppList);
		show();
	}

	private void setQR(List<com.ut.share.data.ShareAppInfo> mShareAppList) {
		com.ut.share.data.ShareAppInfo sa = new com.ut.share.data.ShareAppInfo();
		sa.setName("二维码");
		sa.setSpt(SharePlatform.QRCode);
		// The QR entry is added only when the list is non-empty and its first executor is
		// non-null. Because it shares that executor, the QR code encodes the first app's share
		// link.
		if (mShareAppList != null && mShareAppList.size() > 0) {
			Executor executor = mShareAppList.get(0).getExecutor();
			if (executor != null) {
				sa.setExecutor(executor);
				mShareAppList.add(sa);
			}
		}
	}

	private ShareData getShareData(Executor executor) {
		ShareData shareData = null;
		if (executor == null) {
		} else {
			try {
				// Reads the private mShareData field declared on the executor's direct superclass.
				// Any failure, such as a missing field or a wrong type, is logged and yields null,
				// and callers then skip the share.
				Field field = executor.getClass().getSuperclass().getDeclaredField("mShareData");
				field.setAccessible(true);
				shareData = (ShareData) field.get(executor);
			} catch (Exception e) {
				Log.d("getShareData", e.getMessage());
			}
		}
		return shareData;
	}

	private void shareQQ(com.ut.share.data.ShareAppInfo info) {
		ShareData shareData = getShareData(info.getExecutor());
		if (shareData != null) {
			// Parameters for the QQ share request. imageUrl is included only when it was set
			// through setImageUrl.
			final Bundle params = new Bundle();
			params.putString("title", shareData.getTitle());
			params.putString("targetUrl", shareData.getLink());
			params.putString("summary", shareData.getMessageText());
			if (imageUrl != null) {
				params.putString("imageUrl", imageUrl);
			}
			params.putString("appName", "闲鱼");
			params.putInt("req_type", 1);
			params.putInt("cflag", 0);
			doShareToQQ(params);
		}
	}

	private void doShareToQQ(final Bundle params) {
		if (mQQShare != null) {
			// Each outcome releases the QQShare resources, and an error also shows its message as
			// a toast.
			mQQShare.shareToQQ(mContext, params, new IUiListener() {
				@Override
				public void onCancel() {
					if (mQQShare != null) {
						mQQShare.releaseResource();
					}
				}
				@Override
				public void onComplete(Object response) {
					if (mQQShare != null) {
						mQQShare.releaseResource();
					}
				}

				@Override
				public void onError(UiError e) {
					Toast.showText(mContext, e.errorMessage);
					if (mQQShare != null) {
						mQQShare.releaseResource();
					}
				}

			});
		}
	}

}
