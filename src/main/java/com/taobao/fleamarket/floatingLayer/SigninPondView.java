/*
 * Inflates the sign-in success layout, fills its text from the bundle and appends it to the
 * parent.
 */
package com.taobao.fleamarket.floatingLayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.remoteobject.util.StringUtil;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;

public class SigninPondView implements ViewInflater{
	@Override
	public void addViewToParent(final Context context, LinearLayout parent, Bundle args) {
		View v = LayoutInflater.from(context).inflate(R.layout.signin_pond_success, null);
		final String successTip = args.getString("success_tip");
		// The tip text is replaced only when non-blank; otherwise the layout's own text stays.
		if(StringUtil.isNotBlank(successTip)){
			TextView tv =(TextView) v.findViewById(R.id.success_tip);
			tv.setText(successTip);
		}
		String title = args.getString("success_title");
		TextView titleTv =(TextView) v.findViewById(R.id.success_title);
		// A missing or blank title falls back to the signin_title string resource.
		if(StringUtil.isBlank(title)){
			title = context.getResources().getString(R.string.signin_title);
		}
		titleTv.setText(title);
		
		final String jumpUrl = args.getString("check_detail_btn_jump_url");
		// The detail button becomes visible only when a jump URL is given.
		if(StringUtil.isNotBlank(jumpUrl)){
			Button btn = (Button)v.findViewById(R.id.btn_signin_pond_check_detail);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parsing or jump failures are caught and printed, so a bad URL only makes the
					// click do nothing.
					try {
						JumpUtil.jump(context, new Intent("android.intent.action.VIEW", Uri.parse(jumpUrl)));
					}catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			});
		}
		parent.addView(v);
	}
}
