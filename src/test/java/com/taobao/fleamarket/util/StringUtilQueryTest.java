/*
 * Checks that StringUtil.parseBean maps a query string onto FishPondParameter by field type.
 * String constant, Long, Double, Boolean and int values are converted, an unknown key is ignored,
 * and a value that does not parse leaves its field at its default.
 */
package com.taobao.fleamarket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.fleamarket.bean.FishPondParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page url's query becomes the bean the page reads its parameters from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilQueryTest {

    @Test
    public void queryFillsFieldsOfTheirTypes() {
        // "unknown=x" matches no field, yet the call still returns a bean, so unmatched keys are
        // skipped.
        FishPondParameter p = StringUtil.parseBean(
                "type=VIEW_SCOPE&fishPoolId=12&lat=30.5&nearby=true&pageNumber=3&unknown=x",
                FishPondParameter.class);
        // The text "VIEW_SCOPE" is expected to equal the class's QUERY_TYPE_VIEW_SCOPE constant.
        assertEquals(FishPondParameter.QUERY_TYPE_VIEW_SCOPE, p.getType());
        assertEquals(Long.valueOf(12), p.getFishPoolId());
        assertEquals(Double.valueOf(30.5), p.getLat());
        assertTrue(p.getNearby());
        assertEquals(3, p.getPageNumber());
    }

    @Test
    public void badNumberLeavesTheFieldUnset() {
        FishPondParameter p = StringUtil.parseBean("fishPoolId=abc&pageNumber=x", FishPondParameter.class);
        // The boxed field stays null and the primitive stays 0 when the text is not a number; the
        // parse does not throw.
        assertNull(p.getFishPoolId());
        assertEquals(0, p.getPageNumber());
    }
}
