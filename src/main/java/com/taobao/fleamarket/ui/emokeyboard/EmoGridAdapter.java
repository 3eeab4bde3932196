/*
 * Backs one page of an emoji input grid, showing emoji images followed by a single delete key at
 * the end. Each emoji cell looks up its bitmap by path in a code-to-image map shared by all pages,
 * and a tap reports that path to the listener. Tapping the delete cell notifies the listener and
 * then sends a backspace key event to the activity.
 */
package com.taobao.fleamarket.ui.emokeyboard;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.taobao.fleamarket.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 表情输入面板中一页表情的Adapter实现
 */
public class EmoGridAdapter extends BaseAdapter {

	/**
	 * keyClickedIndex receives the tapped emoji's path string, and onDeleteKeyClick runs before
	 * the backspace event is dispatched.
	 */
	public interface KeyClickListener {
		void keyClickedIndex(String index);

		void onDeleteKeyClick();
	}

	private ArrayList<String> mPaths;
	private int mPageNumber;
	private LayoutInflater mLayoutInflater;
	private KeyClickListener mListener;
	private FragmentActivity mFrameActivity;

	public EmoGridAdapter(FragmentActivity activity, ArrayList<String> paths,
			int pageNumber, KeyClickListener listener) {
		this.mFrameActivity = activity;
		this.mPaths = paths;
		this.mPageNumber = pageNumber;
		this.mListener = listener;
		this.mLayoutInflater = ((LayoutInflater) activity
				.getSystemService("layout_inflater"));
	}

	/**
	 * Because the field is static, the map is fetched once and shared by every page's adapter.
	 */
	private static Map<String, Bitmap> mCodeImageMap = Emoji.getCodeImageMap();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView localImageView;
		// Positions 0 to 23 are emoji cells, and any later position is the delete key.
		if (position < 24) {
			// A recycled delete cell has no R.id.item view, so it is inflated again instead of
			// reused.
			if (convertView == null || convertView.findViewById(R.id.item) == null) {
				convertView = mLayoutInflater.inflate(R.layout.emo_item, null);
			}
			final String path = mPaths.get(position);

			localImageView = (ImageView) convertView
					.findViewById(R.id.item);
			// A path missing from the map gives a null bitmap, which leaves the cell blank.
			localImageView.setImageBitmap(mCodeImageMap.get(path));

			localImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.keyClickedIndex(path);
				}
			});

		} else {
			// The delete cell is always inflated fresh and never reuses convertView.
			convertView = mLayoutInflater.inflate(R.layout.emo_delete, null);
			ImageButton backSpace = (ImageButton) convertView
					.findViewById(R.id.delete);
			backSpace.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					mListener.onDeleteKeyClick();
					// The synthetic DEL key-down reaches the focused view through the activity, so
					// it is handled like a hardware backspace.
					KeyEvent localKeyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
							0, 0, 6);
					mFrameActivity.dispatchKeyEvent(localKeyEvent);
				}
			});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// The extra slot is the delete key, so 24 paths give 25 cells, with position 24 as delete.
		return this.mPaths.size() + 1;
	}

	@Override
	public String getItem(int posi) {
		return this.mPaths.get(posi);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public int getPageNumber() {
		return this.mPageNumber;
	}
}
