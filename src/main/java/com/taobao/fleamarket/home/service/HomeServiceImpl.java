/*
 * Fetches the home feed and two startup images through JustEasyUtils, and decides from a remote
 * switch whether the current time falls in a window. The feed's API version comes from a remotely
 * defined variable, with the fixed version in Api as its default. getPaiImageSwitch reads another
 * switch as a clock range and compares it with the time from Sync.
 */
package com.taobao.fleamarket.home.service;

import com.taobao.android.gemini.Variable;
import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;

import java.util.Calendar;
import java.util.Date;

public class HomeServiceImpl implements IHomeService {
    /**
     * Read at each feed request, and defaults to the version in Api.
     */
    static Variable<String> api_fish_home_data_version = Variable.defineVariable("fmGetHomeFishDataApiVersion", Api.com_taobao_idle_fish_home_data.version, null);
    /**
     * The default "0" has no dash, so split yields one element. split[1] then throws, and
     * getPaiImageSwitch returns false.
     */
    static Variable<String> api_fish_home_pai_image = Variable.defineSwitch("fmGetPaiImage", "0", null);
    @Override
    public void getFishHomeData(PageInfo pageInfo, CallBack<FishHomeResponse> callBack) {
        JustEasyUtils.execute(Api.com_taobao_idle_fish_home_data.api,api_fish_home_data_version.getValue(),pageInfo,new FishHomeResponse(),callBack);
    }

    @Override
    public void getUninitializedImg(CallBack callBack) {
        JustEasyUtils.execute(Api.com_taobao_idle_home_welcome_uninitialized_pic,null,new ScreenImgResponse(),callBack);
    }

    @Override
    public void getBootImg(CallBack callBack) {
        JustEasyUtils.execute(Api.get_boot_img,null,new BootImgResponse(),callBack);
    }

    // 开关值格式为 "HH:mm-HH:mm"，当前时间在该区间内时返回true
    public static boolean getPaiImageSwitch(){
        try {
            String switchMsg = api_fish_home_pai_image.getValue();
            String[] split = switchMsg.split("-");

            Calendar calendar = Calendar.getInstance();
            // Uses the time from Sync, not the device clock, and reads hour and minute in the
            // default time zone through Calendar.
            Date date = new Date(Sync.getInstance().getDate());
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Packs the time as HHmm, so 14:05 becomes 1405. This matches the bounds once their
            // colons are stripped.
            int compareStr = hour * 100 + minute;
            int start = Integer.valueOf(split[0].replace(":", ""));
            int end = Integer.valueOf(split[1].replace(":", ""));

            // Both bounds are exclusive. With "09:00-18:00", 09:00 gives 900 and returns false,
            // while 09:01 gives 901 and returns true.
            if (compareStr > start && compareStr < end) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            // A null value, a value with no dash, or a bound that is not a number lands here and
            // yields false.
            return false;
        }
    }


}
