/*
 * Builds one emoji page with a listener that appends each callback to a string. It gives the page
 * 24 items, with the last one holding no face, then clicks cell 23 and then cell 5. The expected
 * string fixes both the order of the calls and that onChangedItem is never called.
 */
package com.taobao.fleamarket.chatwindow.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceWindowViewListener;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.chatwindow.bean.IdleFishFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** On an emoji page the last cell of the third row deletes when it holds no face; other cells type their face. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiGridPagerViewTest {

    @Test
    public void theDeleteCellDeletesAndAFaceCellTypesItsFace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the callbacks in order; "changed;" is absent from the expected string, so item
        // clicks must not report onChangedItem.
        final StringBuilder calls = new StringBuilder();
        EmojiGridPagerView page = new EmojiGridPagerView(activity);
        page.setExpWindowViewListener(new FaceWindowViewListener() {
            @Override
            public void onChangedItem(int position, FaceItem faceItem) {
                calls.append("changed;");
            }

            @Override
            public void onChangeTouchItem(FaceItem faceItem) {
            }

            @Override
            public void onClickDelete() {
                calls.append("delete;");
            }

            @Override
            public void onInputEmoji(FaceItem faceItem) {
                calls.append("input ").append(faceItem.face.name()).append(";");
            }
        });
        List<FaceItem> items = new ArrayList<FaceItem>();
        // Builds 24 items: 0 to 22 all hold the first IdleFishFace value, and 23 holds null.
        for (int i = 0; i < 24; i++) {
            FaceItem item = new FaceItem();
            item.face = i == 23 ? null : IdleFishFace.values()[0];
            items.add(item);
        }
        page.inject(LayoutInflater.from(activity).inflate(R.layout.comui_chat_exp_pager, null));
        page.setFaceItems(items);

        GridView grid = page.expGridView;
        // A null convertView makes the adapter build the cell. The position and id given to
        // performItemClick are both the cell index.
        View deleteCell = grid.getAdapter().getView(23, null, grid);
        grid.performItemClick(deleteCell, 23, 23);
        View faceCell = grid.getAdapter().getView(5, null, grid);
        grid.performItemClick(faceCell, 5, 5);

        // Expects the delete first (cell 23), then the input of the first face (cell 5), and
        // nothing else.
        assertEquals("delete;input " + IdleFishFace.values()[0].name() + ";", calls.toString());
    }
}
