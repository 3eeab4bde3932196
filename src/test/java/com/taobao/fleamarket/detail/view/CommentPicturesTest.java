/*
 * Renders two comments through ItemDetailAdapter, one plain and one with two pictures, each into a
 * fresh view. It checks the picture grid's count and the visibility of the images block in each
 * row.
 */
package com.taobao.fleamarket.detail.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.ItemDetailAdapter;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.CommentPic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A comment with pictures on the detail list shows them in a grid; the last comment closes the section. */
@RunWith(RobolectricTestRunner.class)
public class CommentPicturesTest {

    @Test
    public void commentShowsItsPictures() {
        Comment plain = new Comment();
        plain.content = "still there?";
        Comment withPics = new Comment();
        withPics.content = "look";
        // Each picture is given a URL and a size of 800 by 600.
        withPics.commentPics = Arrays.asList(CommentPic.obtain("http://img/1.jpg", 800, 600),
                CommentPic.obtain("http://img/2.jpg", 800, 600));
        ItemDetailAdapter adapter = new ItemDetailAdapter();
        adapter.setCommentData(Arrays.asList(plain, withPics));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // A null convertView makes each row inflate its own view, so the two rows' checks stay
        // independent.
        View first = adapter.getView(0, null, parent);
        View last = adapter.getView(1, null, parent);

        // The plain comment has an empty grid and its images block is gone.
        assertEquals(0, ((GridView) first.findViewById(R.id.grid_view)).getCount());
        assertEquals(View.GONE, first.findViewById(R.id.bottom_images_block).getVisibility());
        assertEquals(2, ((GridView) last.findViewById(R.id.grid_view)).getCount());
        assertEquals(View.VISIBLE, last.findViewById(R.id.bottom_images_block).getVisibility());
    }
}
