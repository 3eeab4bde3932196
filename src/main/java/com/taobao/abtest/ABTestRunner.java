/*
 * Runs one experiment for a TestItem. The constructor loads the group's items, which may be null
 * before the day's data arrives. runTest picks the first type-0 item whose btsName equals the test
 * name and that has not expired, and calls the public no-argument method named by its bucketName.
 * It falls back to baseline() when nothing matched or every matching call failed. Tracking happens
 * only after a successful call whose item has bTrack 1.
 */
package com.taobao.abtest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.abtest.model.ABTestDataItem;

import java.lang.reflect.Method;

/**
 * 分组实例，
 * 通过bucketing、获取测试数据初始化，
 * runTest来获取一个测试条目应该在的bucket
 */
public class ABTestRunner {
	/**
	 * Fixed at construction, so a runner built before data arrived always runs baseline.
	 */
	private ABTestDataItem[] dataItems;

	public ABTestRunner(String groupName) {
		dataItems = ABTestDataHelper.fetchGroup(groupName);
	}

	public void runTest(TestItem testItem) {
		runTest(null, testItem);
	}

	public void runTest(Activity scene, TestItem testItem) {
		boolean hitBucket = false;
		// A null item or an empty name runs neither a bucket nor baseline.
		if (testItem != null && !TextUtils.isEmpty(testItem.mTestName)) {
			if (dataItems != null && dataItems.length > 0) {
				for (ABTestDataItem item : dataItems) {
					if (item.type != 0) continue;
					// expTime is in seconds; for example, 100 becomes 100000 ms and is compared
					// with the current time.
					if (TextUtils.equals(testItem.mTestName, item.btsName) && (item.expTime * 1000L) > System.currentTimeMillis()) {
						Log.d("ABTest", "runTest item: " + testItem.mTestName + ", btsName: " + item.btsName + ", bucket: " + item.bucketName);
						// If the call fails, the loop goes on to later matching items.
						if (invokeBucket(testItem, item.bucketName)) {
							hitBucket = true;
							if (1 == item.bTrack) ABTestTrack.track(scene, item);
							break;
						}
					}
				}
				if (!hitBucket) {
					testItem.baseline();
				}
			} else {
				testItem.baseline();
			}
		}
	}

	private boolean invokeBucket(TestItem testItem, String bucketName) {
		boolean execute = false;
		if (!TextUtils.isEmpty(bucketName)) {
			Method bucketMethod = null;
			try {
				// getMethod finds only public methods, inherited ones included, and only with no
				// parameters, so the name must match bucketName exactly.
				bucketMethod = testItem.getClass().getMethod(bucketName);
			} catch (Exception e) {
				Log.e("ABTest", "Failed to find method name：" + bucketName, e);
			}
			if (bucketMethod != null) {
				try {
					bucketMethod.setAccessible(true);
					// An exception thrown inside the bucket method arrives wrapped and is caught
					// here. That bucket counts as a miss, and baseline may then run after part of
					// the bucket already has.
					bucketMethod.invoke(testItem);
					execute = true;
				} catch (Exception e) {
					Log.e("ABTest", "Failed to execute bucket：" + bucketName, e);
				}
			}
		}
		return execute;
	}
}
