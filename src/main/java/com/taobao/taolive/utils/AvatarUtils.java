package com.taobao.taolive.utils;

import android.app.Activity;
import android.content.Context;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.thirdparty.IGoodsPackageStrategy;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.thirdparty.IShareStrategy;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.ui.model.ShareModel;

/**
 * The live room's calls into the host app: a user's head picture, item detail, cart, share and
 * recharge, handed on to the strategies that the host set on {@link TaoLiveContext}.
 */
public class AvatarUtils {

    /** The head picture of a user, from the host's image strategy; null without one. */
    public static String getAvatarUrl(long userId) {
        IImageStrategy strategy = TaoLiveContext.getInstance().getImageStrategy();
        return strategy == null ? null : strategy.getHeadPicUrl(String.valueOf(userId));
    }

    public static void openGoodsDetail(Activity activity, long itemId, String itemUrl) {
        IGoodsPackageStrategy strategy = TaoLiveContext.getInstance().getGoodsPackageStrategy();
        if (strategy != null) {
            Product product = new Product();
            product.id = itemId;
            product.itemUrl = itemUrl;
            strategy.goToDetail(activity.getWindow().getDecorView(), product);
        }
    }

    /** requestCode is the one the activity's onActivityResult expects back from the cart. */
    public static void addToCart(Activity activity, int requestCode, long itemId) {
        IGoodsPackageStrategy strategy = TaoLiveContext.getInstance().getGoodsPackageStrategy();
        if (strategy != null) {
            Product product = new Product();
            product.id = itemId;
            strategy.addToCart(activity.getWindow().getDecorView(), product);
        }
    }

    public static void share(Activity activity, String title, String coverImg, String feedId, String liveType) {
        IShareStrategy strategy = TaoLiveContext.getInstance().getShareStrategy();
        if (strategy != null) {
            ShareModel shareModel = new ShareModel();
            shareModel.title = title;
            shareModel.coverImg = coverImg;
            shareModel.feedId = feedId;
            shareModel.liveType = liveType;
            strategy.share(shareModel);
        }
    }

    /**
     * Recharging gift points is a payment service, which this build doesn't have: nothing opens
     * and the balance stays as it is.
     */
    public static void startRecharge(Context context) {
        TaoLiveLog.info("AvatarUtils", "recharge is not available");
    }
}
