package com.taobao.fleamarket.clipboardshare.copy;

/**
 * isHasTaoPassword sets only format_type, password, isValid and isShowSelfRecord.
 */
public class TaoPasswordLocalFormatCheckResult {
    public String format_type;//格式类型
    public String password;//口令
    public String item_text;//淘口令itemID
    public String short_url;//淘口令短链
    public boolean isValid;//是否是有效口令,本地缓存有
    public String str_type;//事件串。。
    public boolean isShowSelfRecord;//是否展示自己的口令，线上测试使用
}
