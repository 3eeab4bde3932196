/*
 * Shows the about screen: a version label and three tappable rows that compose a feedback email,
 * open the guide screen and start an update check. The email body starts with blank lines,
 * followed by the client version, device model, OS release and TTID. It adds the user name only
 * when a logged-in name is known. Both the version label and the email's version line come from
 * the application context cache.
 */
package com.taobao.fleamarket.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;
import com.taobao.fleamarket.activity.guidanceView.GuideActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.CheckUpdateService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.umeng.common.Log;

public class AboutActivity extends BaseActivity {
	
	/**
	 * These are the recipient and the subject line of the feedback email.
	 */
	private static final String contactMailAddress = "client-feedback@mail.example";
	private static final String contactMailTitle = "[淘宝二手Android]联系我们";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the static logging flag on the imported Log class.
		Log.LOG = true;
		// This must come before setContentView, because Android rejects window feature requests
		// once the content has been set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		
		View maillayout = findViewById(R.id.maillayout);
		
		maillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI limits the matching handlers to mail apps, and
				// the chooser lets the user pick one each time.
				final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				        Uri.fromParts("mailto", contactMailAddress, null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, contactMailTitle);
				// The body is built at click time, so it reflects the login state when the row is
				// tapped.
				emailIntent.putExtra(Intent.EXTRA_TEXT, getMailContent());
				startActivity(Intent.createChooser(emailIntent, "淘宝二手"));
			}
		});
		View newguide = findViewById(R.id.newguide);
		newguide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(AboutActivity.this, GuideActivity.class);
				
				startActivity(intent);

			}
		});
		View checkupdate = findViewById(R.id.checkupdate);
		checkupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts an update check with a fresh default request parameter object.
				CheckUpdateService.get().check(AboutActivity.this, new CheckUpdateService.CheckRequestParameter(), true);
			}
			
		});
		
		setVersionText(ApplicationUtil.getFleamarketContextCache().getApkVersion());
	}
	
	private void setVersionText(String versionText) {
		TextView versionTextView = (TextView)findViewById(R.id.versionText);
		versionTextView.setText(versionText);
	}
	
	
	private String getMailContent(){
		// The leading newlines leave blank space above the diagnostic lines.
		String content = "\n\n\n\n\n\n\n\n";
		content += "客户端版本: " + ApplicationUtil.getFleamarketContextCache().getApkVersion() + "\n";
		content += "设备: " + Build.MODEL + "\n";
		content += "操作系统: " + Build.VERSION.RELEASE + "\n";
		content += "TTID: " + EnvUtil.ENV_PROPERTIES.getTtid() + "\n";
		FleamarketContextCache cache = ApplicationUtil.getFleamarketContextCache();
		// The user-name line is added only when the cache, the login info and the name are all
		// non-null. As the last line, it has no trailing newline.
		if(cache != null) {
			UserLoginInfo loginInfo = cache.getUserLoginInfo();
			if(loginInfo != null && loginInfo.getUserName() != null)
				content += "用户名: " + loginInfo.getUserName();
		}
		return content;
	}
	
	private void updateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("亲,您确认要更新?");
		builder.setTitle("淘宝二手");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						CheckUpdateService.get().check(AboutActivity.this, new CheckUpdateService.CheckRequestParameter(), true);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
