/*
 * Lets the user pick one address from a list passed in as a Serializable List under "addresses",
 * and returns the pick to the caller. onCreate inflates one row view per address into viewList in
 * list order, and the adapter hands out those views by position without recycling. Tapping a row
 * puts that Address under "address" in a result intent, sets RESULT_CODE and finishes.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.bean.Address;
import com.taobao.fleamarket.ui.bar.FishTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity{
	private List<Address> addressList;
	private List<View> viewList;
	public static final int RESULT_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_list);
		Intent intent=getIntent();
		addressList=(List<Address>)intent.getSerializableExtra("addresses");
		ListView listview=(ListView)findViewById(R.id.list);
		AddressListAdapter adapter= new AddressListAdapter();
		listview.setAdapter(adapter);
		// getView indexes this list by position, so it must hold exactly one view per address, in
		// the same order as addressList.
		viewList=new ArrayList<View>();
		for(Address tmp:addressList)
		{
			View view=getLayoutInflater().inflate(R.layout.address,null);
			TextView buyerName=(TextView)view.findViewById(R.id.name);
			TextView phoneNumber=(TextView)view.findViewById(R.id.phone);
			TextView buyerAddress=(TextView)view.findViewById(R.id.buyerAddress);
			phoneNumber.setText(tmp.mobile);
			buyerName.setText(tmp.fullName);
			buyerAddress.setText(getDetailAddressString(tmp));
			viewList.add(view);
		}
		listview.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(AddressListActivity.this,BuildOrderActivity.class);
				// The result intent only carries data back through setResult; the named component
				// does not start anything.
				intent.putExtra("address", (Serializable)addressList.get(position));
				setResult(RESULT_CODE,intent);
				finish();
			}
		});
		initBar();
	}
	
    private void initBar()
    {
        FishTitleBar titleBar = (FishTitleBar)findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
    }

	public void parseSchemeIntent(Intent intent) {
	}
	
	private String getDetailAddressString(Address address)
	{
		// Parts are joined with no separator, for example "A", "B", "C", "D" gives "ABCD"; a null
		// part shows as "null" through Java string concatenation.
		return address.province + address.city + address.area + address.addressDetail;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class AddressListAdapter extends BaseAdapter{
		public int getCount() {
			return addressList == null ? 0 : addressList.size();
		}

		public Object getItem(int position) {
			// Returns an Integer 0 instead of an Address when the list is null.
			return addressList == null ? 0 : addressList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup viewGroup) 
		{
			// convertView is ignored because every row view was pre-built in onCreate.
			return viewList.get(position);
		}
		
	}
}
