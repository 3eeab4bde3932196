/*
 * Shows two switches, one for comment message pushes and one for chat pushes, and keeps them in
 * step with the server through mMsgSettingService. On create, both switches are disabled while
 * getMsgSettingState runs. Its callback sets them from the reply, or turns both on with a toast
 * when the reply is unusable, then reattaches the shared listener and enables them. Each later
 * flip by the user goes to msgPushOpt with the open or close Api and a push type. If the server
 * does not confirm, the switch is flipped back without notifying the listener.
 */
package com.taobao.fleamarket.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.datamanage.IMsgSettingService;
import com.taobao.fleamarket.datamanage.IMsgSettingService.MsgSettingRequestParameter;
import com.taobao.fleamarket.datamanage.IMsgSettingService.MsgSettingResponseParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.MsgSettingServiceImpl;
import com.taobao.fleamarket.ui.BaseSlidingToggleButton;
import com.taobao.fleamarket.ui.BaseSlidingToggleButton.OnCheckedChanageListener;
import com.taobao.fleamarket.ui.SlidingToggleButton;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.Toast;

/**
 * 消息通知设置界面
 *
 */
@NeedLogin
public class MsgSettingActivity extends BaseActivity{

	private SlidingToggleButton itemMsgNotificationToggle; //商品消息通知按钮
	private SlidingToggleButton dialogMsgNotificationToggle;  //会话消息推送按钮
	/**
	 * Never assigned in this class; the DataManager annotation names MsgSettingServiceImpl for it,
	 * and initData needs it non-null by the time onCreate runs.
	 */
	@DataManager(MsgSettingServiceImpl.class)
	private IMsgSettingService mMsgSettingService;
	
	/**
	 * The intent carries no extras, which matches the empty parseSchemeIntent.
	 */
	public static Intent createIntent(Context ctx) {
		Intent intent = new Intent(ctx, MsgSettingActivity.class);
        return intent;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, or
		// it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_msg_config);
		itemMsgNotificationToggle = (SlidingToggleButton)findViewById(R.id.itemmsgnotificationtoggle);
		// Both switches share one listener instance, which tells them apart by view id.
		itemMsgNotificationToggle.setOnCheckedChanageListener(toggleOnCheckedChangeListener());
		dialogMsgNotificationToggle = (SlidingToggleButton)findViewById(R.id.dialognotificationtoggle);
		dialogMsgNotificationToggle.setOnCheckedChanageListener(toggleOnCheckedChangeListener());
		initActionBar();
		initData();
	}
	@Override
	public void parseSchemeIntent(Intent intent) {
	}
	public void initActionBar() {
		((FishTitleBar)findViewById(R.id.title_bar)).setBarClickInterface(this);
	}
	
	/**
	 * 获取消息配置
	 */
	private void initData() {
		// Both switches stay disabled until getStateCallback answers, so the user cannot flip a
		// switch whose server state is still unknown.
		itemMsgNotificationToggle.setEnabled(false);
		dialogMsgNotificationToggle.setEnabled(false);
		mMsgSettingService.getMsgSettingState(getStateCallback);
	}
	private CallBack<IMsgSettingService.MsgSettingResponseParameter> getStateCallback = new CallBack<IMsgSettingService.MsgSettingResponseParameter>(this) {

		@Override
		public void callBack(IMsgSettingService.MsgSettingResponseParameter responseParameter) {
			// success becomes true only when the reply has code "200" (case ignored) and non-null
			// data, and that data is a MsgSettingFlagResponse with success true and a non-null
			// result.
			boolean success = false;
			// The listener is detached so that the setChecked calls below, if they notify it, do
			// not send open or close requests for a state that came from the server.
			itemMsgNotificationToggle.setOnCheckedChanageListener(null);
			dialogMsgNotificationToggle.setOnCheckedChanageListener(null);
			// 返回非null和success之后，在回调函数中进行null判断，防止出现结构问题
			if (responseParameter != null && "200".equalsIgnoreCase(responseParameter.getCode()) && responseParameter.data != null){
				// The state query's data is assumed to be a MsgSettingFlagResponse; any other type
				// throws ClassCastException here.
				IMsgSettingService.MsgSettingFlagResponse response = 
						(IMsgSettingService.MsgSettingFlagResponse) responseParameter.data;
				if (response.success && response.result != null) {
					// commentFlag drives the item switch and chatFlag drives the chat switch.
					itemMsgNotificationToggle.setChecked(response.result.commentFlag);
					dialogMsgNotificationToggle.setChecked(response.result.chatFlag);
					success = true;
				}
			}
			
			// 获取消息配置失败,默认设置为true（打开）
			if (!success) {
				// When loading fails, both switches fall back to on.
				itemMsgNotificationToggle.setChecked(true);
				dialogMsgNotificationToggle.setChecked(true);
				com.taobao.fleamarket.util.Toast.showText(MsgSettingActivity.this, getString(R.string.msg_setting_failure_get), 0);
			}
			// The listener comes back only after the state is set, and the switches are enabled
			// last.
			itemMsgNotificationToggle.setOnCheckedChanageListener(toggleOnCheckedChangeListener());
			dialogMsgNotificationToggle.setOnCheckedChanageListener(toggleOnCheckedChangeListener());
			itemMsgNotificationToggle.setEnabled(true);
			dialogMsgNotificationToggle.setEnabled(true);
		}
	};
	
	/**
	 * 设置按钮状态监听
	 * @return
	 */
	private OnCheckedChanageListener toggleOnCheckedChangeListener() {
		return onCheckedChanageListener;
	}
	
	/**
	 * A null button or an id other than the two switches does nothing. For example, turning the
	 * chat switch off calls msgPushOpt with message_push_close, PUSH_TYPE_CHAT and the close-chat
	 * failure text.
	 */
	OnCheckedChanageListener onCheckedChanageListener = new OnCheckedChanageListener() {
		
		@Override
		public void onCheckedChanage(final BaseSlidingToggleButton slidingToggleButton,
				final boolean isChecked) {
			if (slidingToggleButton != null) {
				switch (slidingToggleButton.getId()) {
				case R.id.itemmsgnotificationtoggle:
					if (isChecked) {
						msgPushOpt(Api.com_taobao_idle_message_push_open
								, MsgSettingRequestParameter.PUSH_TYPE_COMMENT
								, slidingToggleButton, isChecked
								, getString(R.string.msg_setting_failure_open_comment));
					} else {
						msgPushOpt(Api.com_taobao_idle_message_push_close
								, MsgSettingRequestParameter.PUSH_TYPE_COMMENT
								, slidingToggleButton, isChecked
								, getString(R.string.msg_setting_failure_close_comment));
					}
					break;
				case R.id.dialognotificationtoggle:
					if (isChecked) {
						msgPushOpt(Api.com_taobao_idle_message_push_open
								, MsgSettingRequestParameter.PUSH_TYPE_CHAT
								, slidingToggleButton, isChecked
								, getString(R.string.msg_setting_failure_open_chat));
					} else {
						msgPushOpt(Api.com_taobao_idle_message_push_close
								, MsgSettingRequestParameter.PUSH_TYPE_CHAT
								, slidingToggleButton, isChecked
								, getString(R.string.msg_setting_failure_close_chat));
					}
					break;
				}
			}
		}
	};
	
	/**
	 * isChecked is the state the user chose. The reply is checked on the UI thread, and on failure
	 * the button is set to !isChecked.
	 */
	public void msgPushOpt(Api api
			, MsgSettingRequestParameter parameter
			,final BaseSlidingToggleButton slidingToggleButton,final boolean isChecked
			,final String failureMsg
			){
		CallBack<MsgSettingResponseParameter> callback = new CallBack<MsgSettingResponseParameter>(this) {
			@Override
			public void callBack(final MsgSettingResponseParameter responseParameter) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						boolean success = true;
						// The request counts as failed on a null reply, a code other than "200",
						// null data, or a MsgSettingSwitcherResponse whose success or result is
						// false.
						if (responseParameter == null || !"200".equalsIgnoreCase(responseParameter.getCode())
								|| responseParameter.data == null) {
							success = false;
						} else {
							IMsgSettingService.MsgSettingSwitcherResponse response = 
									(IMsgSettingService.MsgSettingSwitcherResponse) responseParameter.data;
							if (!response.success || !response.result) {
								success = false;
							}
						}
						if (!success) {
							// Detaching first keeps the revert from sending the opposite request.
							// For example, if the user turns chat on and the server refuses, the
							// switch goes back to off with no close request, and the toast shows
							// failureMsg.
							slidingToggleButton.setOnCheckedChanageListener(null);
							// 更改按钮状态
							slidingToggleButton.setChecked(!isChecked);
							// 还原监听
							slidingToggleButton.setOnCheckedChanageListener(toggleOnCheckedChangeListener());
							com.taobao.fleamarket.util.Toast.showText(MsgSettingActivity.this, failureMsg, 0);
						}
					}
				});
			}
		};
		mMsgSettingService.optMsgSettingState(api, parameter, callback);
	}
	
}
