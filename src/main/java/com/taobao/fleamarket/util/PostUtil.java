/*
 * Keeps a list of post drafts (ItemPostBean) serialized through DataUtil into a file under the
 * cache directory, with one file per logged-in user. Every operation reads the whole list, changes
 * it and writes it back. New and replacing items go to the front, and the list is trimmed from the
 * back to 100 entries.
 */
package com.taobao.fleamarket.util;

import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.ItemPostBean;

import java.util.LinkedList;

public class PostUtil {
	private static final String POST_NAME = "post.data";
	private static final int max = 100;

	private static String getDataName() {
		// The user id prefix keeps each account's posts apart; for example, user 42 uses
		// "42_post.data". With no login, the bare name is used.
		return FleamarketContextCache.userLoginInfo == null ? POST_NAME : FleamarketContextCache.userLoginInfo.getUserId() + "_" + POST_NAME;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static LinkedList<ItemPostBean> getAllPostItem(FleamarketContextCache mFleamarketContextCache) {
		LinkedList<ItemPostBean> mList = null;
		// Returns null when there is no cache, no user on it, no stored file, or the stored object
		// isn't a LinkedList. In that last case the file is also deleted.
		if (mFleamarketContextCache != null && mFleamarketContextCache.getUserLoginInfo() != null) {
			Object mObject = DataUtil.readData(FleamarketContextCache.getCacheDir(), getDataName());
			if (mObject != null) {
				try {
					mList = (LinkedList) mObject;
				} catch (Exception e) {
					DataUtil.deleteData(FleamarketContextCache.getCacheDir(), getDataName());
				}
			}
		}
		return mList;
	}

	public static ItemPostBean getLastPostItem(FleamarketContextCache mFleamarketContextCache) {
		LinkedList<ItemPostBean> mList = getAllPostItem(mFleamarketContextCache);
		if (mList != null && mList.size() > 0) {
			// Index 0 holds the latest save, so the tail is the oldest entry kept.
			return mList.get(mList.size() - 1);
		}
		return null;
	}

	public static ItemPostBean getPostItemByLocation(FleamarketContextCache mFleamarketContextCache, int location) {
		LinkedList<ItemPostBean> mList = getAllPostItem(mFleamarketContextCache);
		// location must be non-negative; the check guards only the upper bound.
		if (mList != null && mList.size() > location) {
			return mList.get(location);
		}
		return null;
	}

	public static boolean savePostItem(FleamarketContextCache mFleamarketContextCache, ItemPostBean item) {
		if (mFleamarketContextCache == null) {
			return false;
		}
		LinkedList<ItemPostBean> mList = getAllPostItem(mFleamarketContextCache);
		if (mList == null) {
			mList = new LinkedList<ItemPostBean>();
		}
		mList.addFirst(item);
		checkMax(mList);
		DataUtil.saveData(FleamarketContextCache.getCacheDir(), getDataName(), mList);
		return true;
	}

	public static boolean savePostItemByLocation(FleamarketContextCache mFleamarketContextCache, ItemPostBean item, int location) {
		if (mFleamarketContextCache == null) {
			return false;
		}
		LinkedList<ItemPostBean> mList = getAllPostItem(mFleamarketContextCache);
		if (mList == null) {
			mList = new LinkedList<ItemPostBean>();
		}
		// Moves the replacement to the front: with [A, B, C] and location 1, saving B2 yields [B2,
		// A, C]. An out-of-range location just adds the item to the front.
		if (mList.size() > location) {
			mList.remove(location);
		}
		mList.addFirst(item);
		checkMax(mList);
		DataUtil.saveData(FleamarketContextCache.getCacheDir(), getDataName(), mList);
		return true;
	}

	/**
	 * Writes the given list as it is after trimming, replacing whatever was stored.
	 */
	public static boolean savePostItem(FleamarketContextCache mFleamarketContextCache, LinkedList<ItemPostBean> list) {
		if (mFleamarketContextCache == null || list == null) {
			return false;
		}
		checkMax(list);
		DataUtil.saveData(FleamarketContextCache.getCacheDir(), getDataName(), list);
		return true;
	}

	public static void removePostItem(FleamarketContextCache mFleamarketContextCache, int location) {
		LinkedList<ItemPostBean> mList = getAllPostItem(mFleamarketContextCache);
		if (mList != null && mList.size() > location) {
			mList.remove(location);
			// Writes back only when an entry was actually removed.
			DataUtil.saveData(FleamarketContextCache.getCacheDir(), getDataName(), mList);
		}
	}

	// Drops entries from the tail until the list holds at most max items
	private static void checkMax(LinkedList<ItemPostBean> list) {
		// Recursion depth equals the excess; for example, a 105-item list loses its last five
		// entries.
		if (list.size() > max) {
			list.removeLast();
			checkMax(list);
		}
	}
}
