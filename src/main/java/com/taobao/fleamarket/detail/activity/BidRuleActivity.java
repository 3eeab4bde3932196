/*
 * Shows a bid rule screen whose title, description and detail text come from the intent extras
 * "title", "desc" and "detail". Both static launchers build the same intent, one from a
 * BidRuleInfo and one from three strings, and the close button finishes the activity.
 */
package com.taobao.fleamarket.detail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.AuctBidResponse;

public class BidRuleActivity extends Activity {

	/**
	 * bidRuleInfo must be non-null, because its fields are read directly.
	 */
	public static void startActivity(Context context, AuctBidResponse.BidRuleInfo bidRuleInfo) {
		Intent intent = new Intent(context, BidRuleActivity.class);
		intent.putExtra("title", bidRuleInfo.bidRuleTitle);
		intent.putExtra("desc", bidRuleInfo.bidRuleDesc);
		intent.putExtra("detail", bidRuleInfo.bidRuleDetail);
		context.startActivity(intent);
	}

	public static void start(Context context, String title, String desc, String detail) {
		Intent intent = new Intent(context, BidRuleActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bid_rule_info_layout);
		TextView title = (TextView) findViewById(R.id.auct_bid_title);
		TextView desc = (TextView) findViewById(R.id.auct_bid_1);
		TextView detail = (TextView) findViewById(R.id.auct_bid_2);

		// A missing extra yields null, which setText shows as empty text.
		if (getIntent() != null) {
			title.setText(getIntent().getStringExtra("title"));
			desc.setText(getIntent().getStringExtra("desc"));
			detail.setText(getIntent().getStringExtra("detail"));
		}

		findViewById(R.id.auct_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
