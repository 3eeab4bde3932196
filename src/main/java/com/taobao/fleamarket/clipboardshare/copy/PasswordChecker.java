/*
 * Turns a password lookup into two things: a local cache decision, and a typed display item.
 * isValidCache treats the stored value for a password as an expiry time and compares it with the
 * current time. paserData turns a TaoPasswordDetailInfo response into a Detail, Shop or plain
 * Password item, then fills the fields all three share.
 */
package com.taobao.fleamarket.clipboardshare.copy;

import android.text.TextUtils;

import com.taobao.fleamarket.clipboardshare.bean.TaoPasswordDetailInfo;
import com.taobao.fleamarket.clipboardshare.business.TBShareUtils;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.Date;

public class PasswordChecker {

    public static final String SHARE_PASSWORD_CHECK_API = "com.taobao.redbull.getpassworddetail";

    /**
     * The lookup uses the password as its key argument, the same argument putHistory passes last
     * when storing a Password item's validDate. The stored string is parsed as epoch milliseconds
     * and must be strictly later than now. For example, "1000" is long past and gives false.
     * Missing or empty entries give false, and a non-numeric entry is caught as
     * NumberFormatException and also gives false.
     */
    public static boolean isValidCache(String password) {
        long long_cache_time = 0;
        try {
            String cache_time = TBShareUtils.get(ApplicationUtil.getTaoBaoApplication(), password);
            if (!TextUtils.isEmpty(cache_time)) {
                long_cache_time = Long.parseLong(cache_time);
            } else {
                return false;
            }

            Date now = new Date();
            if (long_cache_time > now.getTime()) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*检测前数据初步解析*/
    public static ShareCopyItem paserData(TaoPasswordDetailInfo data) {

        // Stays null, and is returned as null, when data is null or when url or validDate is
        // empty.
        ShareCopyItem shareCopyItem = null;
        String url = data == null ? null : (data.getUrl() == null ? null
                                                                  : data.getUrl());
        String validDate = data == null ? null
                                        : (data.getValidDate() == null ? null
                                                                       : data.getValidDate());
        String picUrl = data == null ? null : (data.getPicUrl() == null ? null
                                                                         : data.getPicUrl());
        String title = data == null ? null : data.getTitle();
        String content = data == null ? null : data.getContent();
        String bizId = data == null ? null : data.getBizId();

        String leftText = data == null ? null : data.getLeftButtonText();
        // An empty or missing button text falls back to a fixed default label; the right button
        // below does the same.
        if (TextUtils.isEmpty(leftText)) {
            leftText = "取消";
        }
        String rightText = data == null ? null : data.getRightButtonText();
        if (TextUtils.isEmpty(rightText)) {
            rightText = "查看";
        }

        // Inside this block data cannot be null, because a null data leaves url null and fails
        // this test, so the later data.get calls need no null checks.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(validDate)) {
            String price = data.getPrice() == null ? "" : data.getPrice();
            String rankPic = data.getRankPic() == null ? null : data.getRankPic();
            // Price wins over rank picture. A non-empty price gives a Detail item, an empty price
            // with a rankPic gives a Shop item, and neither gives a plain Password item.
            if (!TextUtils.isEmpty(price)) {//是否为商品
                ShareDetailItem shareDetailItem = new ShareDetailItem();
                if (!TextUtils.isEmpty(picUrl)) {
                    shareDetailItem.itemPic = picUrl.trim();
                }

                shareDetailItem.itemPrice = price;
                shareDetailItem.prefixPrice = (data.getPrefixPrice() == null
                                               ? "" : data.getPrefixPrice());
                shareDetailItem.suffixPrice = (data.getSuffixPrice() == null
                                               ? "" : data.getSuffixPrice());
                shareDetailItem.type = ShareCopyItem.ShareCopyItemType.Detail;

                shareCopyItem = shareDetailItem;
            } else if (!TextUtils.isEmpty(rankPic)) {//是否为店铺
                ShareShopItem shareShopItem = new ShareShopItem();
                shareShopItem.levelPic = rankPic;
                if (!TextUtils.isEmpty(picUrl)) {
                    shareShopItem.logoPic = picUrl.trim();
                }
                // A missing rank number becomes 88. A non-numeric one throws NumberFormatException
                // out of paserData, since nothing here catches it.
                shareShopItem.levelNum = (data.getRankNum() == null ? 88
                        : Integer.parseInt(data.getRankNum()));
                shareShopItem.type = ShareCopyItem.ShareCopyItemType.Shop;
                shareCopyItem = shareShopItem;
            } else {

                shareCopyItem = new ShareCopyItem();
                shareCopyItem.type = ShareCopyItem.ShareCopyItemType.Password;
            }

            // Shared fields are set after the subtype is chosen, so every type gets them. url,
            // validDate and the button texts are trimmed, while title, content and bizId are
            // copied as they are.
            shareCopyItem.title = title;
            shareCopyItem.text = content;
            shareCopyItem.url = url.trim();
            shareCopyItem.validDate = validDate.trim();
            shareCopyItem.leftBtnTxt = leftText.trim();
            shareCopyItem.rightBtnTxt = rightText.trim();
            shareCopyItem.bizId = bizId;
            // picUrl also goes on the base item, so Detail and Shop items carry it both here and
            // in itemPic or logoPic.
            if (!TextUtils.isEmpty(picUrl)) {
                shareCopyItem.picUrl = picUrl.trim();
            }
            shareCopyItem.templateId = (data.getTemplateId() == null
                                        ? null : data.getTemplateId());
            shareCopyItem.despriction = (data.getDescription() == null
                                         ? null : data.getDescription());

            shareCopyItem.subTitle = (data.getSubTitle() == null ? null
                                                                 : data.getSubTitle());

        }
        return shareCopyItem;

    }
}
