/*
 * Logs a "feeds"/"Pic" page statistic and opens FullScreenDetailActivity with the picture URL
 * list, the starting index and the video flag as intent extras.
 */
package com.taobao.fleamarket.detail.util;

import android.content.Context;
import android.content.Intent;

import com.taobao.fleamarket.annotation.function.pagetype.PageTypeStatistics;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;

import java.util.ArrayList;

public class ItemDetailUtils {
    /**
     * 打开全屏图片查看
     *
     * @param position  目标图片的位置
     * @param picUrls   图片地址列表
     * @param videoType 视频标记
     */
    public static void fullScreenDetail(Context context, int position, ArrayList<String> picUrls, int videoType) {
        // Any Throwable from the statistic call or from starting the activity is swallowed, so a
        // failure leaves the current screen as it is instead of crashing the caller.
        try {
            PageTypeStatistics.getInstance().statisticWithPageTypeArg(context, "feeds", "Pic");
            Intent intentImagePag = new Intent(context, FullScreenDetailActivity.class);
            intentImagePag.putExtra("position", position);
            intentImagePag.putExtra("imageUrls", picUrls);
            intentImagePag.putExtra("videotag", videoType);
            context.startActivity(intentImagePag);
        } catch (Throwable e) {

        }
    }
}
