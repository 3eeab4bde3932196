/*
 * Handles "login" and "logout" intents on the IntentService worker thread. It first records a new
 * userId when one arrives, then forwards the action to the running TbwService, starting that
 * service if no instance exists yet.
 */
package com.taobao.fleamarket.service;

import android.app.IntentService;
import android.content.Intent;

import com.taobao.fleamarket.bean.TbwUserLoginInfo;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.util.StringUtil;

public class TbwIntentService extends IntentService {

	public TbwIntentService() {
		super("tbw");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = IntentUtil2.getStringExtra(intent, "action");
		String userId = IntentUtil2.getStringExtra(intent, "userId");
		// The stored login info is rewritten only for a non-blank userId that differs from the one
		// already held.
		if (userId != null && !StringUtil.isBlank(userId)
				&& !userId.equals(TbwUserLoginInfo.getTbwUserLoginInfo().getUserId())) {
			TbwUserLoginInfo.getTbwUserLoginInfo().update(userId);
		}

		TbwService tbwService = getTbwService();
		if (tbwService != null) {
			if ("login".equals(action)) {
				if (!StringUtil.isBlank(userId)) {
					tbwService.userLogin(userId);
				} else {
					// With no userId in the intent, login falls back to the last saved user and
					// does nothing if none is saved.
					TbwUserLoginInfo tbwUserLoginInfo = TbwUserLoginInfo.loadTbwUserLoginInfo();
					if (tbwUserLoginInfo != null && !StringUtil.isBlank(tbwUserLoginInfo.getUserId())) {
						tbwService.userLogin(tbwUserLoginInfo.getUserId());
					}
				}
			} else if ("logout".equals(action)) {
				tbwService.userLogout();
			}
		}
	}

	/**
	 * startService only queues the start, so TbwService.instance can still be null on return; a
	 * null result makes onHandleIntent skip this intent's action.
	 */
	private TbwService getTbwService() {
		if (TbwService.instance == null) {
			Intent i = new Intent(this, TbwService.class);
			startService(i);
		}
		return TbwService.instance;
	}

}
