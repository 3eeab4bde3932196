/*
 * Turns grouped country-code responses into the flat list of RegionInfo rows for a region picker.
 * fillData also fills the caller's letter-to-position map and letter list, and stores the number
 * pattern of the CN row in AliUserRegisterActivity.mPattern. setPucLink makes the link on a
 * registration checkbox open a page in HtmlActivity.
 */
package com.ali.user.mobile.register;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.webview.HtmlActivity;
import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeInfo;
import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterHelper {

    /**
     * letterMap and letters are added to, not cleared. Example: a group "#" with two countries and
     * a group "A" with one give rows 0 to 2, letterMap {★=0, A=2} and letters [★, A].
     */
    public static ArrayList<RegionInfo> fillData(List<CountryCodeRes> codeRes, HashMap<String, Integer> letterMap, List<String> letters) {
        ArrayList<RegionInfo> mList = new ArrayList<RegionInfo>();
        List<CountryCodeInfo> countryInfo;

        CountryCodeInfo tInfo;
        CountryCodeRes res;
        RegionInfo temp;
        int index = 0;
        for (int i = 0; i < codeRes.size(); i++) {
            res = codeRes.get(i);
            countryInfo = res.countryCodeList;

            for (int j = 0; j < countryInfo.size(); j++) {
                tInfo = countryInfo.get(j);
                temp = new RegionInfo();
                // The key "#" is rewritten in place on the response to "★". The first row's header
                // reads 常用, while the map and the letter list use ★. From the second row on the
                // check fails, so mCharacter becomes ★, but those rows show no header.
                if (res.index.equals("#")) {
                    temp.mCharacter = "常用";
                    res.index = "★";
                } else {
                    temp.mCharacter = res.index;
                }
                // Only the first row of a group shows the header, and its flat index marks where
                // that group's section starts.
                if (j == 0) {
                    temp.isDisplayLetter = true;
                    letterMap.put(res.index, index);
                    letters.add(res.index);
                } else {
                    temp.isDisplayLetter = false;
                }
                temp.mRegionName = tInfo.country;
                temp.mRegionNumber = tInfo.countryCode + "";
                temp.mDomain=tInfo.domain;
                temp.mRegularExpression=tInfo.regular;

                // The domain is compared after upper-casing. If several rows have domain CN, the
                // last one's pattern is kept.
                if(!TextUtils.isEmpty(temp.mDomain)&&"CN".equals(temp.mDomain.toUpperCase())){
                    AliUserRegisterActivity.mPattern = temp.mRegularExpression;
                }

                index++;
                mList.add(temp);
				
            }
        }

        return mList;
    }
    
    /**
     * Clicking the link text starts HtmlActivity from the given activity, with linkUri as its URL
     * extra.
     */
    public static void setPucLink(final Activity app,AUCheckboxWithLinkText registerCheckboxWithLinkText,final String linkUri)
    {
        registerCheckboxWithLinkText.getLinkTextView().setClickable(true);
        registerCheckboxWithLinkText.getLinkTextView().setFocusable(true);
        registerCheckboxWithLinkText.getLinkTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHtmlActivity = new Intent();
                intentHtmlActivity.setClass(v.getContext(), HtmlActivity.class);
                intentHtmlActivity.putExtra(HtmlActivity.URL, linkUri);
                app.startActivity(intentHtmlActivity);
            }
        });
    }

}
