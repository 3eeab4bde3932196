package com.taobao.fleamarket.clipboardshare.copy;

import android.net.Uri;

import com.taobao.fleamarket.function.orange.OrangeConfig2;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareCopyItem {
    public static final String copy_detail = "查看宝贝";
    public static final String copy_shop = "查看店铺";
    public static final String new_copy_detail = "淘宝商品";
    public static final String new_copy_shop = "淘宝店铺";

    public static final String STR_URL_SCHEME = "http";
    public static final String STR_TITLE_POSTFIX = ":";
    public static final String STR_URL_POSTFIX = " ";
    /**
     * Wrapping Arrays.asList in an ArrayList makes the list growable, so add and remove work,
     * which the fixed-size Arrays.asList view would refuse.
     */
    public static final List<String> copyTitles = new ArrayList<String>(Arrays.asList(new_copy_detail, new_copy_shop, "淘宝页面",
            copy_detail, copy_shop, "访问", "天猫商品", "天猫店铺", "淘宝活动", "天猫活动"));

    /**
     * Path values looked up under these keys with the given strings as defaults; buildJumpUrl
     * reads both through getValue on every call, not once.
     */
    private static OrangeConfig2 pondH5PathConfig = OrangeConfig2.of("pondShareH5Path", "/2shou/quanzi.html");
    private static OrangeConfig2 othersH5PathConfig = OrangeConfig2.of("othersShareH5Path", "/market/2/bberedirect.php");

    public String title;
    public String content;
    public String url;
    public String shareText;
    public String imageUrl;
    public String extraText;
    public String rawText;
    public String password;
    public String itemId;
    public String shopId;

    /**
     * Stays None unless a caller assigns another kind.
     */
    public ShareCopyItemType type = ShareCopyItemType.None;

    public String copyHint = "复制的信息";
    public String message;
    public String cancelText = "取消";
    public String viewText = "查看";

    public boolean hasTitle = false;
    public boolean hasImage = false;

    public String text;
    public String picUrl;
    public String validDate;
    public String leftBtnTxt;
    public String rightBtnTxt;
    public String bizId;
    public String templateId;
    public String despriction;
    public String subTitle;
    public String errCode;
    public boolean isSelected;

    public ShareCopyItem() {
    }

    /** A copy of source's fields; a null source leaves the defaults. */
    public ShareCopyItem(ShareCopyItem source) {
        if (source != null) {
            title = source.title;
            content = source.content;
            url = source.url;
            shareText = source.shareText;
            imageUrl = source.imageUrl;
            extraText = source.extraText;
            rawText = source.rawText;
            password = source.password;
            itemId = source.itemId;
            shopId = source.shopId;
            // copyHint, cancelText and viewText are not copied, so the new item keeps their
            // defaults.
            type = source.type;
            message = source.message;
            hasTitle = source.hasTitle;
            hasImage = source.hasImage;
            text = source.text;
            picUrl = source.picUrl;
            validDate = source.validDate;
            leftBtnTxt = source.leftBtnTxt;
            rightBtnTxt = source.rightBtnTxt;
            bizId = source.bizId;
            templateId = source.templateId;
            despriction = source.despriction;
            subTitle = source.subTitle;
            errCode = source.errCode;
            isSelected = source.isSelected;
        }
    }

    /** A share of someone's page of items, shown with a round avatar. */
    public boolean isUserInfoSharing() {
        // The emptiness check runs first, so isSellerList is never reached here with a null or
        // empty url.
        return !StringUtil.isEmpty(url) && isSellerList();
    }

    public String buildJumpUrl() {
        String jumpUrl = "";
        if (StringUtil.isEmpty(url)) {
            return jumpUrl;
        }

        StringBuilder sb = new StringBuilder();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (StringUtil.isEqual(path, pondH5PathConfig.getValue())) {
            sb.append("fleamarket://").append("fishpond?").append(uri.getQuery());
        } else if (StringUtil.isEqual(path, othersH5PathConfig.getValue())) {
            sb.append("fleamarket://").append(uri.getQueryParameter("page")).append("?").append(uri.getQuery());
        } else {
            sb.append(url);
        }
        jumpUrl = sb.toString();
        return jumpUrl;
    }

    public boolean isSellerList() {
        Uri uri = Uri.parse(url);
        return StringUtil.isEqual(uri.getQueryParameter("page"), "sellerlist");
    }

    /**
     * Kind of shared content a caller can set; this class itself only sets the default None.
     */
    public enum ShareCopyItemType {
        None, Detail, Shop, Password, Coupon, Other
    }
}
