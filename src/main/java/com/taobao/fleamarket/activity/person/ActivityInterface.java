/*
 * Lists the Activity operations a screen controller needs, so BaseControl can forward them to a
 * host such as BaseActivity without depending on Activity directly.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface ActivityInterface {
	public View findViewById(int id);
	public void setContentView(int id);
	public void setContentView(View view);
	public void startActivity(Intent intent);
	public void startActivityForResult(Intent intent, int requestCode);
	public Intent getIntent();
	public Activity getActivity();
	public void finish();
	public void setResult(int resultCode ,Intent data);
}
