/*
 * Routes callers into the publish flow. The multi-choice entry methods check for a local draft
 * file through PostUtil and open PublishEntryActivity with that flag and an optional post. The
 * startActivity overloads open PublishActivity directly, optionally carrying a post object under
 * "ITEM_POST_DO" or an item id under "itemId". Every public entry point does nothing when the
 * context is null.
 */
package com.taobao.fleamarket.post.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.post.publish.v3.PublishEntryActivity;

public class PostController {

    /**
     * 发布多选的进入逻辑
     * @param context
     */
    public static void startActivityMultiChoice(Context context){
        if(context != null){
            // No post object is forwarded here, only the draft flag worked out in changeTarget.
            changeTarget(context , null);
        }
    }

    /**
     * 发布多选的进入逻辑
     * @param context
     * @param postDO
     */
    public static void startActivityMultiChoice(Context context , ItemPostDO postDO){
        if(context != null) {
            changeTarget(context,postDO);
        }
    }

    /**
     * 直接进入发布页
     * @param context
     */
    public static void startActivity(Context context){
        if(context != null){
            Intent intent = new Intent(context, PublishActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 带发布信息进入发布页
     * @param context
     * @param postDO
     */
    public static void startActivity(Context context , ItemPostDO postDO){
        // A null post makes this call do nothing rather than open an empty publish page; the
        // one-argument overload covers that case.
        if(context != null && postDO != null){
            Intent intent = new Intent(context, PublishActivity.class);
            intent.putExtra("ITEM_POST_DO", postDO);
            context.startActivity(intent);
        }
    }

    /**
     * 带商品id进入发布页
     * @param context
     * @param itemId
     */
    public static void startActivity(Context context , String itemId){
        // A null item id likewise opens nothing.
        if(context != null && itemId != null){
            Intent intent = new Intent(context, PublishActivity.class);
            intent.putExtra("itemId", itemId);
            context.startActivity(intent);
        }
    }

    /**
     * 进入PublishEntryActivity，并告知是否存在本地草稿
     * @param context
     * @param postDO
     */
    private static void changeTarget(Context context , ItemPostDO postDO){
        // Draft presence comes only from whether the per-user cache file exists, not from its
        // contents, so an empty file still counts as a draft.
        boolean hasDraft = PostUtil.hasSaveItemFile();
        PublishEntryActivity.startActivity(context , hasDraft , postDO);
        // The fade transition applies only when the context is an Activity, because
        // overridePendingTransition exists only there; other contexts keep the default animation.
        if(context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
