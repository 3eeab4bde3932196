/*
 * Checks how PushUtils turns one key of a push's exts into a route query: for an object value,
 * each pair becomes key=value with '#' URL-encoded and '&' after it; for a string value, the whole
 * string is encoded, keeping '=' and adding no '&'.
 */
package com.taobao.fleamarket.message.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.message.push.util.PushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pushed message's "exts" become the page that a tap on the notification opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSchemeTest {

    @Test
    public void extsBecomeTheQueryOfTheRoute() {
        JSONObject exts = JSON.parseObject("{\"pond\":{\"id\":\"7#2\"}}");
        assertEquals("id=7%232&", PushUtils.getSchemeParams(exts, "pond"));
        JSONObject plain = JSON.parseObject("{\"item\":\"id=3#x\"}");
        assertEquals("id=3%23x", PushUtils.getSchemeParams(plain, "item"));
        // A null key yields an empty string, not an exception.
        assertEquals("", PushUtils.getSchemeParams(exts, null));
    }
}
