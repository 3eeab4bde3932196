/*
 * Shows the addresses passed in the "addresses" extra and returns the one the user taps. onCreate
 * reads the list and inflates one row view per address into viewList. The adapter hands those
 * prebuilt views back by position instead of recycling them. A tap puts the chosen address in an
 * "address" extra, sets result code 1 and finishes, which is the pair BuyNow's onActivityResult
 * checks for.
 */
package com.taobao.fleamarket.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;
import com.taobao.fleamarket.bean.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressList extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_list);
		
		// The loop below iterates this list directly, so the caller must always supply the extra.
		addressList = (List<Address>) mActivity.getIntent().getSerializableExtra("addresses");
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new AddressListAdapter());
		
		// Rows are built once here, in the same order as addressList, because getView and the
		// click handler both index by the same position.
		viewList = new ArrayList<View>();
		for(Address tmp : addressList) {
			View view = getLayoutInflater().inflate(R.layout.address, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView phone = (TextView) view.findViewById(R.id.phone);
			TextView buyerAddress = (TextView) view.findViewById(R.id.buyerAddress);
			phone.setText("" + tmp.mobile);
			name.setText(tmp.fullName);
			buyerAddress.setText(getDetailAddressString(tmp));
			viewList.add(view);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mActivity, BuyNow.class);
				// Result code 1 is the value BuyNow's onActivityResult requires before it reads
				// this extra.
				intent.putExtra("address", (Serializable) addressList.get(position));
				mActivity.setResult(1, intent);
				finish();
			}
		});
	}
	
	private List<Address> addressList;
	
	private class AddressListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return addressList == null ? 0 : addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList == null ? 0 : addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each position always returns its own prebuilt row.
			return viewList.get(position);
		}
	}
	
	private String getDetailAddressString(Address address) {
		// The parts are joined with no separator between them.
		return address.province + address.city + address.area + address.addressDetail;
	}
	
	private List<View> viewList;
}
