/*
 * Shows the other party of an order and routes contact actions. fillUserInfo reads the viewer's
 * role from the Flow: a buyer sees the seller's nick and phone, a seller sees the consignee's
 * name, address and mobile number. The chosen party's id and nick and the item id are cached in
 * fields that the click handlers read later. The wangwang icon opens a Wangxin conversation by
 * nick, the contact entry logs in first and then opens ChatActivity, and a long press on the title
 * is forwarded to the name field.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.transaction.model.Flow;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.wangxin.WangxinControler;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

/**
 * 买卖家信息， 包括标题， 用户信息， 旺旺图标， 联系入口
 */
public class UserInfo extends LinearLayout implements View.OnClickListener {
	@XView(R.id.contact_entry)
	private TextView mContactEntry;
	
	@XView(R.id.icon_wangwang)
	private ImageView mIconWangwang;
	
	@XView(R.id.user_name_title)
	private TextView mUserNameTitle;
	
	@XView(R.id.user_name)
	private FastCopyTextView mUserName;
	
	@XView(R.id.user_address)
	private FastCopyTextView mUserAddress;
	
	@XView(R.id.user_tel)
	private FastCopyTextView mUserTel;

	/**
	 * Filled by showSellerInfo or showBuyerInfo; the click listeners are attached in the same
	 * methods, so no click can read these fields before they are set.
	 */
	private String mContactId;
	
	private String mContactNick;
	
	private String mAuctionId;
	
	public UserInfo(Context context) {
		super(context);
		initView(context);
	}

	public UserInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public UserInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.trade_user_info, this);
		XUtil.inject(this, this);
		relateLongClick();
	}
	
	public void fillUserInfo(final Trade tradeInfo, final Flow flow) {
        Role role = flow.getRole();
        // Any other role leaves the view untouched, with no listeners attached.
        switch (role) {
        case Buyer:
            showSellerInfo(tradeInfo);
            break;
        case Seller:
            showBuyerInfo(tradeInfo);
            break;
    	default:
    		break;
        }
		
	}
	
	private void showSellerInfo(final Trade tradeInfo) {
		mUserNameTitle.setText("卖家：");
		mUserName.setText(StringUtil.defaultEmptyIfNull(tradeInfo.sellerNick));
		// The seller's address is never shown to the buyer, and the phone row appears only when a
		// phone number exists.
		mUserAddress.setVisibility(View.GONE);
		
		if (StringUtil.isEmpty(tradeInfo.phone)) {
			mUserTel.setVisibility(View.GONE);
		} else {
			mUserTel.setText(tradeInfo.phone);
			mUserTel.setVisibility(View.VISIBLE);
		}
		mContactId = tradeInfo.sellerId;
		
		mContactEntry.setText("联系卖家");
		mContactEntry.setOnClickListener(this);
		mIconWangwang.setOnClickListener(this);
		
		mContactNick = tradeInfo.sellerNick;
		mContactId = tradeInfo.sellerId;
		mAuctionId = tradeInfo.auctionId;
	}
	
	private void showBuyerInfo(final Trade tradeInfo) {
		// Without logistics data nothing is filled and no click listener is attached, so the
		// contact entries do nothing when tapped.
		if (tradeInfo.logisticsDO != null) {
			mUserNameTitle.setText("收货人：");
			
			mUserName.setText(StringUtil.defaultEmptyIfNull(tradeInfo.logisticsDO.fullName));
			
			mUserAddress.setVisibility(View.VISIBLE);
			mUserAddress.setText(StringUtil.defaultEmptyIfNull(tradeInfo.logisticsDO.address));
			
			if (StringUtil.isEmpty(tradeInfo.logisticsDO.mobilePhone)) {
				mUserTel.setVisibility(View.GONE);
			} else {
				mUserTel.setText(tradeInfo.logisticsDO.mobilePhone);
				mUserTel.setVisibility(View.VISIBLE);
			}
			mContactId = tradeInfo.buyerId;
			
			mContactEntry.setText("联系买家");
			mContactEntry.setOnClickListener(this);
			mIconWangwang.setOnClickListener(this);

			mContactNick = tradeInfo.buyerNick;
			mContactId = tradeInfo.buyerId;
			mAuctionId = tradeInfo.auctionId;
		}
	}
	
	private void contactWithWangwang() {
		// An id that is null or not a number leaves auctionId at 0, and the conversation is then
		// opened without an item id.
		Long auctionId = 0L;
		
		try {
			auctionId = Long.valueOf(mAuctionId);
		} catch (Exception ec) {
			// 商品 id 无法解析时按无商品处理
		}
		
		// The click is ignored and not logged when there is no contact nick.
		if (!StringUtil.isEmptyOrNullStr(mContactNick)) {
			WangxinControler.getInstance().startWangXin(this.getContext(),
					mContactNick, auctionId > 0 ? String.valueOf(auctionId) : null, null);

			TBS.Adv.ctrlClicked(CT.Button, "Contact");
		}
	}
	private void gotoChat(){
	    TBS.Adv.ctrlClicked(CT.Button, "Contact");
	    // The chat starts only after a successful login; a failed login just shows a toast asking
	    // to log in again.
	    FishLogin.login(new FishLoginCallBack(getContext()) {
            @Override
            public void onSuccess() {
                // Both ids are parsed with Long.parseLong here, without the fallback used in
                // contactWithWangwang, so they must be numeric strings.
                MessageSubject messageSubject = MessageSubject.createSendMessageSubject(MessageType.CHAT,
                        UserLoginInfo.getInstance().getUserIdByLong().longValue(), Long.parseLong(mContactId),
                        Long.parseLong(mAuctionId), mContactNick);
                Intent intent = ChatActivity.createIntent(UserInfo.this.getContext(), messageSubject);
                UserInfo.this.getContext().startActivity(intent);
            }
            @Override
            public void onFailed(LoginAction action) {
                Toast.showText(UserInfo.this.getContext(), "请重新登录!");
            }
        });
	}
	
    @Override
    public void onClick(View v) {
        // Both contact views share this listener and are told apart by id.
        switch (v.getId()) {
        case R.id.icon_wangwang:
            contactWithWangwang();
            break;
        case R.id.contact_entry:
            gotoChat();
            break;
        default:
            break;
        }
        
    }

	private void relateLongClick() {
		mUserNameTitle.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns whatever the name field's long-click handling reports, so the title
				// behaves as part of the name.
				return mUserName.performLongClick();
			}
		});
	}
}
