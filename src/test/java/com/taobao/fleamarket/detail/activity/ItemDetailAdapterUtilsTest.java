/*
 * Robolectric tests that check how ItemDetailAdapterUtils and ItemDetailAdapter turn an item, its
 * comments and its recommendations into an ordered run of row types. The helper item builds a bare
 * item with a chosen number of picture URLs. The helper rows reads the adapter back, position by
 * position, as enum values. The tests compare those runs with expected sequences, look inside the
 * picture rows' payloads, and render one row directly.
 */
package com.taobao.fleamarket.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import com.taobao.fleamarket.bean.IdleResellDO;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemImageBean;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.taobao.fleamarket.detail.bean.ItemViewType.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemDetailAdapterUtilsTest {

    /**
     * Builds an item with id "1" and as many numbered picture URLs as asked; with 0 the loop adds
     * nothing.
     */
    private static ItemDetailDO item(int images) {
        ItemDetailDO item = new ItemDetailDO();
        item.id = "1";
        for (int i = 0; i < images; i++) {
            item.imageUrls.add("http://img/" + i + ".jpg");
        }
        return item;
    }

    private static List<ItemViewType> rows(ItemDetailAdapter adapter) {
        List<ItemViewType> rows = new ArrayList<ItemViewType>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Turns each position's integer view type back into the enum by ordinal, so this
            // relies on getItemViewType returning ItemViewType ordinals.
            rows.add(ItemViewType.values()[adapter.getItemViewType(i)]);
        }
        return rows;
    }

    /** The detail page: video first, the voice on the first picture, then pictures, resell, likes, comments, recommendations. */
    @Test
    public void detailRowsFollowTheItem() {
        ItemDetailDO item = item(10);
        item.videoCoverUrl = "http://img/cover.jpg";
        item.voiceUrl = "http://voice/1.amr";
        item.resellData = new IdleResellDO();
        item.resellData.shortUrl = "http://s/1";
        // One liker is enough for the single PRAISE row expected below.
        item.favoredUserIds = Arrays.asList("7");
        ItemDetailAdapter adapter = new ItemDetailAdapter();

        ItemDetailAdapterUtils.setAdapterItemData(adapter, item);
        ItemDetailAdapterUtils.setAdapterCommentData(adapter, Arrays.asList(new Comment(), new Comment()));
        // An empty recommendation list still ends the run with one RECOMMEND row.
        ItemDetailAdapterUtils.setAdapterReCommendData(adapter, Collections.<ItemInfo>emptyList());

        // Ten pictures with video and voice give a video row, a voice row, three single rows and
        // two grid rows; the two comments give two COMMENT rows.
        assertEquals(Arrays.asList(VIDEO_IMG, VOICE_IMG, IMG_SINGLE, IMG_SINGLE, IMG_SINGLE, IMG_MORE, IMG_MORE,
                RESELL, PRAISE, COMMENT, COMMENT, RECOMMEND), rows(adapter));
    }

    /** Without video or voice the first picture is a plain one; an even rest goes straight to the grids. */
    @Test
    public void plainPicturesAndNoExtras() {
        ItemDetailAdapter adapter = new ItemDetailAdapter();

        ItemDetailAdapterUtils.setAdapterItemData(adapter, item(5));

        // Five plain pictures give three single rows and one grid row.
        assertEquals(Arrays.asList(IMG_SINGLE, IMG_SINGLE, IMG_SINGLE, IMG_MORE), rows(adapter));
    }

    /** With a video, each single picture has its own place after the video; the grids hold four pictures each. */
    @Test
    public void picturesBesideAVideoKeepTheirPlacesAndGridsHoldFour() {
        ItemDetailDO item = item(16);
        item.videoCoverUrl = "http://img/cover.jpg";
        ItemDetailAdapter adapter = new ItemDetailAdapter();

        ItemDetailAdapterUtils.setAdapterItemData(adapter, item);

        List<Integer> singles = new ArrayList<Integer>();
        List<Integer> grids = new ArrayList<Integer>();
        for (ItemDetailBean row : adapter.getItemList()) {
            if (row.viewType == IMG_SINGLE) {
                singles.add(((ItemImageBean) row.itemBean).position);
            } else if (row.viewType == IMG_MORE) {
                // Single rows carry an ItemImageBean, while grid rows carry a list of pictures, so
                // its size is the grid's picture count.
                grids.add(((List<?>) row.itemBean).size());
            }
        }
        // Sixteen pictures split as four singles at positions 1 to 4 plus three grids of four,
        // which is 4 + 12 = 16.
        assertEquals(Arrays.asList(1, 2, 3, 4), singles);
        assertEquals(Arrays.asList(4, 4, 4), grids);
    }

    /** The row of an official item whose item names no organization is shown, with nothing filled in. */
    @Test
    public void officialRowOfAnItemWithoutOrganization() {
        ItemDetailBean row = new ItemDetailBean();
        row.viewType = OFFICIAL;
        // The payload is an item with no pictures and nothing else set, so the view must cope with
        // an absent organization.
        row.itemBean = item(0);
        ItemDetailAdapter adapter = new ItemDetailAdapter();
        // setItemData places the one OFFICIAL row directly, bypassing ItemDetailAdapterUtils.
        adapter.setItemData(Arrays.asList(row));

        assertNotNull(adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())));
    }
}
