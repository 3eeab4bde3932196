/*
 * One step of a publish chain that asks before going on without Wi-Fi. When the cached settings
 * require Wi-Fi publishing and Wi-Fi is not active, it shows a confirm dialog. Only confirming
 * hands control on to the parent Chain's work; otherwise it hands on straight away.
 */
package com.taobao.fleamarket.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.SettingDO;

public class WifiChain extends Chain {

	private boolean flag = true;

	@Override
	public boolean action() {
		if (context == null)
			return true;
		else
			return flag;
	}

	@Override
	public void work(final Context mContext) {
		// This is set first because the Wi-Fi check below reads this field.
		this.context = mContext;
		SettingDO settingDO = FleamarketContextCache.getSettingDO();
		if (settingDO != null && settingDO.getWifipublish() && !Utils.isWiFiActive(context)) {
			updateDialog(mContext);
		}else {
			super.work(mContext);
		}
	}

	private void updateDialog(final Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("亲,当前不是wifi环境,是否继续发布");
		builder.setTitle("淘宝二手");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// WifiChain.super calls Chain's work, not this override, so confirming carries on
				// without a second check or dialog; cancel only dismisses, ending the chain here.
				WifiChain.super.work(mContext);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
